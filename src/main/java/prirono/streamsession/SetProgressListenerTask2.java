package prirono.streamsession;

import prirono.osa2.listeners.ProgressListener;

public class SetProgressListenerTask2
  implements Runnable{

  final StreamSuperClass owner;
  private final ProgressListener listener;

  SetProgressListenerTask2(StreamSuperClass owner, ProgressListener listener) {
    this.owner = owner;
    this.listener = listener;
  }

  /**
   * Assigned on the component thread, so the session reads it without races.
   */
  public void run() {
    owner.getSession().progressListener = listener;
  }
}
