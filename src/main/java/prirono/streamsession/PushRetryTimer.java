package prirono.streamsession;

public class PushRetryTimer implements prirono.RetryTimer {

  final PushSession session;

  /**
   * The timer keeps no state of its own; every query reads the given session again.
   */
  PushRetryTimer(PushSession session) {
    this.session = session;
  }

  /**
   * Milliseconds until the push session is retried, or -1 when no retry is pending.
   */
  public long millisUntilRetry() {
    return session.millisUntilRetry();
  }
}
