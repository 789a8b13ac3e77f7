/*
 * Handles a user close: it logs, registers the optional callback on the session, then stops the
 * session with a user-stop problem, which StreamPlayer.attachClient treats as a reason not to
 * rebuild play.
 */
package prirono.streamsession;

import prirono.RunnableFactory;
import prirono.client.problem.ProblemFactory;

public class StreamCloser implements Runnable {
   final StreamHandle owner;
   private final Runnable callback;

   StreamCloser(StreamHandle handle, Runnable callback) {
      this.owner = handle;
      this.callback = callback;
   }

   public void run() {
      this.owner.getSession().log("User called close on StreamPlayer/Pusher. (internal id count " + this.owner.getSession().sessionId + ") ", 15, "stmsupw");
      if(this.callback != null) {
         // Runs once the session has shut down.
         this.owner.getSession().offer(this.callback);
      }

      RunnableFactory.forProblem(this.owner.getSession(), ProblemFactory.createUserStop()).run();
   }
}
