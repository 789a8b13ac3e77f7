package prirono.streamsession;

import prirono.ShutdownTask;
import prirono.client.problem.ProblemFactory;

/**
 * Closes the stream session on user request.
 */
public class StreamCloser implements Runnable {
   final StreamSuperClass owner;
   private final Runnable callback;

   StreamCloser(StreamSuperClass controller, Runnable callback) {
      this.owner = controller;
      this.callback = callback;
   }

   public void run() {
      this.owner.getSession().log("User called close on StreamPlayer/Pusher. (internal id count " + this.owner.getSession().sessionId + ") ", 15, "stmsupw");
      if(this.callback != null) {
         // Offered before the shutdown task, so the callback comes ahead of the user-stop shutdown
         // in the session's queue.
         this.owner.getSession().offer(this.callback);
      }

      this.owner.getSession().offer(ShutdownTask.forProblem(ProblemFactory.createUserStop()));
   }
}
