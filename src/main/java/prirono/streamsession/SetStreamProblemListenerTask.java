/*
 * Logs, then stores the listener in the problemListener field of the session from
 * owner.getSession(), replacing any earlier one; for a Stream that session is its StreamPlayer.
 */
package prirono.streamsession;

import prirono.osa2.listeners.ProblemListener;

public class SetStreamProblemListenerTask
  implements Runnable{

  final StreamHandle owner;
  private final ProblemListener listener;

  SetStreamProblemListenerTask(StreamHandle owner, ProblemListener listener) {
    this.owner = owner;
    this.listener = listener;
  }

  public void run() {
    owner.getSession().log("setProblemListener called",15,"stmsupw");
    owner.getSession().problemListener = listener;
  }
}
