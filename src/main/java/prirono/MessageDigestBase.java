/*
 * Packs input bytes into a pending word and stores each full word in words, calling the subclass's
 * processBlock after every 16 words. readInto pads the input, appends the bit length and writes
 * out the state words. Subclasses keep their state in hashState0..4.
 */
package prirono;

/**
 * Big-endian counterpart of {@link Md5Digest}: bytes pack big-endian into words[0..15], and every
 * 64 bytes form one block.
 */
public abstract class MessageDigestBase extends ReusableHasher {

  final int[] words;
  int hashState0, hashState1, hashState2, hashState3, hashState4;

  private int pendingWord;
  private int wordIndex;
  private int byteIndex;
  private long byteCount;

  MessageDigestBase(int wordCount, int digestSize) {
    super(digestSize, digestSize);
    words = new int[wordCount];
    // reset runs in the constructor, so the subclass's starting state is in place before the first
    // byte arrives.
    reset();
  }

  protected final void resetBuffer() {
    pendingWord = 0;
    wordIndex = 0;
    byteIndex = 0;
    byteCount = 0;
  }

  static int rotateLeft(int x, int n) {
    return x << n | x >>> 32 - n;
  }

  abstract void processBlock();

  @Override
  public final int updateByte(int x) {
    byteCount++;
    // The first byte of each group of four ends up most significant: bytes 01, 02, 03, 04 give the
    // word 0x01020304.
    pendingWord = pendingWord << 8 | x & 0xff;
    if (++byteIndex == 4) {
      processWord(pendingWord);
      byteIndex = 0;
      pendingWord = 0;
    }
    return 1;
  }

  @Override
  public final int updateRange(byte[] input, int pos, int len) {
    for (int i = 0; i < len; i++) {
      updateByte(input[pos + i]);
    }
    return len;
  }

  private void processWord(int w) {
    words[wordIndex++] = w;
    if (wordIndex == 16) {
      processBlock();
      wordIndex = 0;
    }
  }

  /**
   * Pads with 0x80 and zeros to word 14, appends the length in bits, and writes the state
   * big-endian; then resets.
   */
  @Override
  public final int readInto(byte[] output, int offset) {
    // The length is taken before padding, because the padding bytes also go through updateByte and
    // raise byteCount.
    long bitCount = byteCount << 3;
    updateByte(0x80);
    while (byteIndex != 0) {
      updateByte(0);
    }
    // This loop can run past a block boundary. With 60 bytes in, the 0x80 word completes the
    // block, and 14 zero words then start a new block before the length.
    while (wordIndex != 14) {
      processWord(0);
    }
    processWord((int) (bitCount >>> 32));
    processWord((int) bitCount);
    int[] state = { hashState0, hashState1, hashState2, hashState3, hashState4 };
    int size = getDigestSize();
    for (int i = 0; i < size; i++) {
      // Byte i comes from word i/4, most significant byte first. For example, i = 5 gives
      // hashState1 shifted right by 16.
      output[offset + i] = (byte) (state[i >> 2] >>> 24 - 8 * (i & 3));
    }
    // Resetting leaves the hasher ready to take a new message.
    reset();
    return size;
  }
}
