/*
 * Retry task that reruns scheduleNewSession, which re-checks whether a new session is still
 * needed.
 */
package prirono.streamsession;

public class SessionRenewTask implements Runnable {
   final AbstractStreamPlayer owner;

   SessionRenewTask(AbstractStreamPlayer player) {
      this.owner = player;
   }

   public void run() {
      this.owner.scheduleNewSession();
   }
}
