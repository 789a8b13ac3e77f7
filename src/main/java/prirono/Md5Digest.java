/*
 * MD5 input buffering: bytes are packed little-endian into 32-bit words, and every sixteen words
 * the subclass's transformBlock updates hash0 to hash3. readInto appends the 0x80 marker, zero
 * words up to word 14 and the bit length, and runs the last transform. It then writes the four
 * hash words little-endian and calls reset, as the constructor does.
 */
package prirono;

public abstract class Md5Digest extends ReusableHasher {

  final int[] words = new int[16]; // input

  private int pendingWord;
  private int wordIndex = 0;
  private int byteIndex = 0;
  private int byteCount = 0;

  int hash0, hash1, hash2, hash3; // output

  Md5Digest() {
    super(16, 16);
    reset();
  }

  protected final void resetState() {
    pendingWord = 0;
    byteIndex = 0;
    wordIndex = 0;
    byteCount = 0;
  }

  @Override
  public final int updateByte(int x) {
    byteCount++;
    // The byte at byteIndex is shifted by 8*byteIndex, so the first byte of each word lands in its
    // lowest bits.
    pendingWord |= (x & 0xff) << 8 * byteIndex;
    byteIndex++;
    if (byteIndex == 4) {
      processWord(pendingWord);
      byteIndex = 0;
      pendingWord = 0;
    }
    return 1;
  }

  @Override
  public final int updateRange(byte[] input, int pos, int len) {
    int end = pos + len;
    // A partly filled word is completed byte by byte before the word fast path; if the input runs
    // out first, it returns len at once.
    while (byteIndex != 0) {
      if (pos>=end)
        return len;
      updateByte(input[pos++]);
    }
    // Whole words are read only while more than four bytes remain. With 8 aligned bytes, one word
    // goes here and the last four go through updateByte. The unmasked top byte is harmless because
    // its sign bits shift out.
    while (pos + 4 < end) {
      int recomposedWord = input[pos + 3] << 24
          | ((input[pos + 2] & 0xff) << 16) | ((input[pos + 1] & 0xff) << 8)
          | (input[pos] & 0xff);
      pos += 4;
      byteCount += 4;
      processWord(recomposedWord);
    }
    while (pos<end) {
      updateByte(input[pos++]);
    }
    return len;
  }

  private void processWord(int pendingWord) {
    words[wordIndex] = pendingWord;
    wordIndex++;
    if (wordIndex == 16) {
      transformBlock();
      wordIndex = 0;
    }
  }

  abstract void transformBlock();

  private static void encodeLittleEndian(byte[] output, int outputOffset,
      int value) {
    output[outputOffset++] = (byte) (value >>> (0));
    output[outputOffset++] = (byte) (value >>> (8));
    output[outputOffset++] = (byte) (value >>> (16));
    output[outputOffset++] = (byte) (value >>> (24));
  }

  @Override
  public final int readInto(byte[] output, int outputOffset) {
    // The byte count is kept before padding. words[14] takes count<<3, the low 32 bits of the bit
    // length, and words[15] takes count>>>29. For 100 bytes that is 800 and 0.
    int bitCount = byteCount;
    updateByte(0x80);
    if (byteIndex != 0) {
      processWord(pendingWord);
    }
    // If the marker leaves wordIndex at 15, one zero word wraps it to 16, which triggers a
    // transform, and zeros then fill 0 to 13. A 56-byte message takes this two-block path.
    while (wordIndex != 14) {
      processWord(0);
    }
    words[14] = bitCount << 3;
    words[15] = bitCount >>> 29;
    transformBlock();
    /*
     * Encode hash into byte array.
     */
    encodeLittleEndian(output, outputOffset + 0, hash0);
    encodeLittleEndian(output, outputOffset + 4, hash1);
    encodeLittleEndian(output, outputOffset + 8, hash2);
    encodeLittleEndian(output, outputOffset + 12, hash3);

    reset();
    return 16;
  }
}
