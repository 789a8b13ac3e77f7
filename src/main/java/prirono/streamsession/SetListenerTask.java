package prirono.streamsession;

import prirono.osa2.listeners.StreamListener;

public class SetListenerTask
  implements Runnable {

  final Stream owner;
  private final StreamListener listener;

  SetListenerTask(Stream owner, StreamListener listener) {
    this.owner = owner;
    this.listener = listener;
  }

  /**
   * Replaces any earlier listener, and a null argument clears it.
   */
  public void run() {
    owner.context.log("setListener called",15,"stmplw");
    owner.context.streamListener = listener;
  }
}
