/*
 * Deferred task that logs and stores one play attribute through the context's putPlayParam;
 * StreamPlayer hands those values to each PlaySession it starts.
 */
package prirono.streamsession;

public class PlayAttributeSetter implements Runnable {
   final Stream owner;
   private final String attribute;
   private final String value;

   PlayAttributeSetter(Stream stream, String attribute, String value) {
      this.owner = stream;
      this.attribute = attribute;
      this.value = value;
   }

   public void run() {
      this.owner.context.log("Setting play attribute " + this.attribute + " to " + this.value, 15, "stmplw");
      this.owner.context.putPlayParam(this.attribute, this.value);
   }
}
