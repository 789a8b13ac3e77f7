/*
 * Write handler for the prepare socket that sends the request data and, once nothing remains,
 * removes itself as write listener and sets the flag shared with PrepareSocketDrainer so reading
 * can begin.
 */
package prirono.streamsession;

import prirono.ConnectionHandler;
import prirono.WriteHandler;
import prirono.util.DataInput;

public class PrepareSocketWriter implements WriteHandler {
   final PrepareSocketTask owner;
   private final DataInput data;
   private final ConnectionHandler socket;
   private final boolean[] writeDone;

   PrepareSocketWriter(PrepareSocketTask task, DataInput data, ConnectionHandler handler, boolean[] flags) {
      this.owner = task;
      this.data = data;
      this.socket = handler;
      this.writeDone = flags;
   }

   public void execute() {
      if(this.data.size() > 0) {
         this.owner.core.log("Writing to prepare socket ...", 15, "josa2");
         // One write per call; any bytes left go out on later calls until size reaches 0.
         this.socket.write(this.data);
      } else {
         this.owner.core.log("We have written all data to prepare socket. ", 15, "josa2");
         this.socket.setWriteListener((WriteHandler)null);
         this.writeDone[0] = true;
      }

   }
}
