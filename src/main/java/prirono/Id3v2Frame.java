/*
 * Base for ID3v2 frames: reads a 4-character id, a sync-safe size and 16-bit flags. A size larger
 * than the bytes left in the tag is rejected.
 */
package prirono;

import prirono.util.ContextException;
import prirono.util.DataInput;

public abstract class Id3v2Frame {
  protected String frameId;
  protected int frameSize;
  protected int flags = 0;

  public Id3v2Frame(DataInput rd, int tagRest)
      throws ContextException {
    frameId = rd.readUtf8(4);
    frameSize = Id3v2Tag.readSyncSafeInt(rd);
    flags = rd.readUnsignedShort();
    if (tagRest < frameSize) {
      throw new ContextException("Frame too large " + frameSize + " for " + tagRest);
    }
  }
}
