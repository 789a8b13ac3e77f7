package prirono.streamsession;

import prirono.client.XmlListener;

public class ReceiverUpdateTask implements Runnable {

   final BaseSession owner;
   private final boolean taking;
   private final XmlListener pump;
   ReceiverUpdateTask(BaseSession owner, boolean taking, XmlListener pump) {
      this.owner = owner;
      this.taking = taking;
      this.pump = pump ;
   }

   /**
    * When taking is true, the owner becomes its host's receiver again and pump is unused. Otherwise
    * pump is removed from the owner's receivers.
    */
   public void run() {
      if(taking){
         owner.logMessage(owner.logPrefix+"XmlReceiver is not taking all input anymore.", 15);
         BaseSession.hostOf(owner).setReceiver(owner);
      }
      else{
         BaseSession.receiversOf(owner).remove(pump);
      }
   }
}
