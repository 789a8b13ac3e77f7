package prirono.streamsession;

public class PushTimeSource implements prirono.TimeSource {

  final PushSession session;

  PushTimeSource(PushSession session) {
    this.session = session;
  }

  /**
   * Time comes straight from the push session's clock.
   */
  public long getTime() {
    return session.currentTime();
  }
}
