package prirono;

import prirono.collections.util.CircularArrayList;
import prirono.util.ContextException;
import prirono.util.DataInput;
import prirono.util.EndOfBufferException;
import prirono.util.OctoBuffer;

/**
 * An ID3v2 tag with its text frames (ids T*** and 0C**); other frames are skipped.
 */
public final class Id3v2Tag {
  private final CircularArrayList frames = new CircularArrayList();

  /**
   * Reads the 10-byte header ("ID3", version, flags, sync-safe size) and then frames until the size
   * is used up or padding (a zero byte) starts. A buffer holding less than that size is no tag.
   */
  public Id3v2Tag(OctoBuffer rd) throws ContextException {
    if (rd.size() < 10 || rd.getByte(0) != 'I' || rd.getByte(1) != 'D' || rd.getByte(2) != '3') {
      throw new ContextException("No ID3v2 header");
    }
    // Skips "ID3", two version bytes and one flag byte, which leaves the 4-byte size next.
    rd.skip(6);
    int rest = readSyncSafeInt(rd);
    // rest excludes the 10-byte header and is checked against the bytes that follow it.
    if (rd.size() < rest) throw new ContextException("ID3v2 tag cut short");
    // Stops when less than a frame header of the tag is left, when the buffer runs short, or when
    // a zero byte starts the padding.
    while (rest >= 10 && rd.size() >= 10 && rd.getByte(0) != 0) {
      int before = rd.size();
      int frameSize;
      // rest - 10 bounds how far a text frame may read past its own header.
      if (rd.getByte(0) == 'T' || (rd.getByte(0) == '0' && rd.getByte(1) == 'C')) {
        TextInformationFrame frame = new TextInformationFrame(rd, rest - 10);
        frames.addLast(frame);
        frameSize = frame.frameSize;
      } else {
        // Skips the 4-byte id, reads the sync-safe size, then skips the 2 flag bytes.
        rd.skip(4);
        frameSize = readSyncSafeInt(rd);
        rd.skip(2);
      }
      rest -= 10 + frameSize;
      // Moves to the end of the frame whatever the parse consumed: 10 header bytes plus frameSize,
      // less what was already read.
      rd.skip(10 + frameSize - (before - rd.size()));
    }
  }

  /** Returns the first frame with the id, or null. */
  public Id3v2Frame findFrame(String id) {
    for (int i = 0; i < frames.size(); i++) {
      Id3v2Frame frame = (Id3v2Frame) frames.getAt(i);
      if (frame.frameId.equals(id)) return frame;
    }
    return null;
  }

  /** Reads 4 bytes holding 7 bits each, most significant first. */
  public static int readSyncSafeInt(DataInput rd) throws EndOfBufferException {
    int value = 0;
    for (int i = 0; i < 4; i++) {
      // For example, bytes 00 00 02 01 give 2*128 + 1 = 257.
      value = (value << 7) | (rd.readByte() & 0x7f);
    }
    return value;
  }
}
