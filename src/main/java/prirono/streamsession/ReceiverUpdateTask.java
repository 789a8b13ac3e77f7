package prirono.streamsession;

import prirono.client.XmlReceiver;

public class ReceiverUpdateTask implements Runnable {

   final BaseSession owner;
   private final boolean taking;
   private final XmlReceiver pump;
   ReceiverUpdateTask(BaseSession owner, boolean taking, XmlReceiver pump) {
      this.owner = owner;
      this.taking = taking;
      this.pump = pump ;
   }

   /**
    * When taking is true, the owner is detached from its host and pump is unused. Otherwise pump
    * is added to the owner's receivers.
    */
   public void run() {
      if(taking){
         owner.logMessage(owner.logPrefix+"XmlReceiver is not taking all input anymore.", 15);
         BaseSession.getHost(owner).detach(owner);
      }
      else{
         BaseSession.getReceivers(owner).add(pump);
      }
   }
}
