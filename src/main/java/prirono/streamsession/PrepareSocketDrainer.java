/*
 * Read handler for the prepare socket that discards whatever the server sends and resets the
 * socket at end of stream. It shares a one-element flag array with PrepareSocketWriter and does
 * nothing until the writer has set that flag.
 */
package prirono.streamsession;

import prirono.ReadHandler;
import prirono.ConnectionHandler;
import prirono.util.OctoBuffer;

public class PrepareSocketDrainer implements ReadHandler {
   final PrepareSocketTask owner;
   private final boolean[] writeDone;
   private final ConnectionHandler socket;

   PrepareSocketDrainer(PrepareSocketTask task, boolean[] flags, ConnectionHandler handler) {
      this.owner = task;
      this.writeDone = flags;
      this.socket = handler;
   }

   public void execute() {
      // Reading starts only once all request data has been written.
      if(this.writeDone[0]) {
         this.owner.core.log("Trying to read from prepare socket (to detect end of stream). ", 15, "josa2");
         // Each call reads once into a new buffer that is then dropped; -1 marks end of stream.
         int read = this.socket.read(new OctoBuffer());
         if(read == -1) {
            this.owner.core.log("Closing down prepare socket since the end of stream has been reached.", 15, "josa2");
            this.socket.reset();
         } else {
            this.owner.core.log("Have read (and skipped) " + read + " bytes from the prepare socket, but has still not reached end of stream. ", 15, "josa2");
         }
      }

   }
}
