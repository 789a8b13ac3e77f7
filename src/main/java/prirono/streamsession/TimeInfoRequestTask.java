package prirono.streamsession;

import prirono.osa2.listeners.TimeInfoListener;

public class TimeInfoRequestTask
  implements Runnable{

  final Stream owner;
  private final TimeInfoListener listener;

  TimeInfoRequestTask(Stream owner, TimeInfoListener listener) {
    this.owner = owner;
    this.listener = listener;
  }

  /**
   * The request is forwarded on the component thread, and the listener is passed through
   * unchanged.
   */
  public void run() {
    owner.context.log("requestTimeInfo called",15,"stmplw");
    owner.context.requestTimeInfo(listener);
  }
}
