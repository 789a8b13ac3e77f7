package prirono.streamsession;

public class ReleaseTask
  implements Runnable {

  final SystemCore core;
  private final StreamSession target;

  ReleaseTask(SystemCore core, StreamSession target) {
    this.core = core;
    this.target = target;
  }

  /**
   * Runs on the component thread so that the stream registry is only changed there.
   */
  public void run() {
    SystemCore.getStreams(core).release(target);
  }
}
