/*
 * ID3v2 text frame: after the common header it reads an encoding byte and checks that the
 * terminator lies where the frame size says, then reads the zero-terminated text.
 */
package prirono;

import prirono.util.ContextException;
import prirono.util.DataInput;

public final class TextInformationFrame extends Id3v2Frame {

  private static final byte[] ONE_BYTE_BUFFER = new byte[1];
  private static final byte[] TWO_BYTE_BUFFER = new byte[2];

  protected int encoding;
  protected String text;

  public TextInformationFrame(DataInput rd, int tagLeft)
      throws ContextException {
    super(rd, tagLeft);
    encoding = rd.nextValue();
    // Encodings 0 and 3 use a one-byte terminator expected at frameSize-2, one byte for the
    // encoding and one for the terminator. For frameSize 10 that is index 8. Encodings 1 and 2 use
    // two bytes, expected at frameSize-3. Any other encoding fails the check.
    if (encoding == 3 || encoding == 0) {
      if (rd.indexOf(ONE_BYTE_BUFFER, 0) != frameSize - 1 - 1) {
        Checks.verify(false, "prirono.media3.id3.TextInformationFrame.java(TextInformationFrame.java:45)");
      }
    } else if (encoding == 1 || encoding == 2) {
      if (rd.indexOf(TWO_BYTE_BUFFER, 0) != frameSize - 1 - 2) {
        Checks.verify(false, "prirono.media3.id3.TextInformationFrame.java(TextInformationFrame.java:49)");
      }
    } else {
      Checks.verify(false, "prirono.media3.id3.TextInformationFrame.java(TextInformationFrame.java:51)");
    }
    text = rd.readStringZ();
  }

  public String getText() {
    return text;
  }

  @Override
  public String toString() {
    return "Id3v2TextInformation(" + frameId + "," + text + ")";
  }
}
