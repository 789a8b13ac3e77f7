/*
 * Scheduled by Stream.setListener so that the player's streamListener field is written when the
 * component runs the task; it logs, then replaces any earlier listener.
 */
package prirono.streamsession;

import prirono.osa2.listeners.OsaStreamPlayerListener;

public class SetListenerTask
  implements Runnable {

  final Stream owner;
  private final OsaStreamPlayerListener listener;

  SetListenerTask(Stream owner, OsaStreamPlayerListener listener) {
    this.owner = owner;
    this.listener = listener;
  }

  public void run() {
    owner.context.log("setListener called",15,"stmplw");
    owner.context.streamListener = listener;
  }
}
