/*
 * Stores the listener in the progressListener field of the handle's session, replacing any earlier
 * one; unlike the problem listener task, it logs nothing.
 */
package prirono.streamsession;

import prirono.osa2.listeners.ProgressListener;

public class SetStreamProgressListenerTask
  implements Runnable{

  final StreamHandle owner;
  private final ProgressListener listener;

  SetStreamProgressListenerTask(StreamHandle owner, ProgressListener listener) {
    this.owner = owner;
    this.listener = listener;
  }

  public void run() {
    owner.getSession().progressListener = listener;
  }
}
