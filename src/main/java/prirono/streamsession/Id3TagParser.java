/*
 * Deferred task that logs and then passes raw ID3 tag bytes to the owning stream context's
 * parseId3Tag.
 */
package prirono.streamsession;

public class Id3TagParser implements Runnable {
   final Stream owner;
   private final byte[] tagBytes;

   Id3TagParser(Stream stream, byte[] data) {
      this.owner = stream;
      this.tagBytes = data;
   }

   public void run() {
      this.owner.context.log("Parsing raw ID3 tag", 15, "stmplw");
      this.owner.context.parseId3Tag(this.tagBytes);
   }
}
