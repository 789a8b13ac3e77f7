package prirono.streamsession;

import prirono.osa2.listeners.TimeInfoListener;

public class TimeInfoOnFrameTask
  implements Runnable{

  final Stream owner;
  private final TimeInfoListener listener;

  TimeInfoOnFrameTask(Stream owner, TimeInfoListener listener) {
    this.owner = owner;
    this.listener = listener;
  }

  /**
   * Replaces any earlier frame-time listener; null clears it.
   */
  public void run() {
    owner.context.log("requestTimeInfoOnNewFrame called",15,"stmplw");
    owner.context.timeInfoListener = listener;
  }
}
