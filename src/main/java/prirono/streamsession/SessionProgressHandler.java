/*
 * Receives progress from a bound session: 1000 clears the player's pending flag, any other value
 * sets it, and every value is forwarded to the player's listener.
 */
package prirono.streamsession;

import prirono.IntSink;

public class SessionProgressHandler implements IntSink {
   final AbstractStreamPlayer session;

   SessionProgressHandler(AbstractStreamPlayer player) {
      this.session = player;
   }

   public void accept(int progress) {
      if(progress == 1000) {
         AbstractStreamPlayer.setProgressPending(this.session, false);
      } else {
         AbstractStreamPlayer.setProgressPending(this.session, true);
      }

      AbstractStreamPlayer.fireProgressOf(this.session, progress);
   }
}
