package prirono.util;

/** Incremental hash function built on the lookup3 mixing steps.
    Input is fed as 16- and 32-bit values, so the result does not depend on byte order. */
public final class IncrementalHash implements Marker {
  
  public IncrementalHash() {
    reset();
  }
  
  /** Reinitializes the incremental state, setting an optional prefix value */
  public void reset(int prefix) {
    // All three words start from the same constant plus prefix, so different prefixes give
    // unrelated hashes.
    hashC = hashB = hashA = 0x9e3779b9 + prefix;
    pendingBytes = 0;
  }
  
  /** Reinitializes the incremental state */
  public void reset() {
    reset(0x12345678);
  }
  
  /** Extracts the hashvalue. This hash value can be further updated. */
  public int getHashInt() {
    // Only mixes when input is pending, so reading twice without new input returns the same value.
    if (pendingBytes != 0) finalMix();
    return hashC;
  }

  /** Extracts the hashvalue. This hash value can be further updated. */
  public long getHashLong() {
    if (pendingBytes != 0) finalMix();
    return ((long)hashB << 32) ^ hashC;
  }
  
  public void update(char data) {
    // pendingBytes counts 16-bit halves of the 96-bit state, 1 to 6; the sixth half fills hashC
    // and mixes.
    switch(++pendingBytes) {
    case 1: hashA += (data<<16); break;
    case 2: hashA += data; break;
    case 3: hashB += (data<<16); break;
    case 4: hashB += data; break;
    case 5: hashC += (data<<16); break;
    case 6: hashC += data; mix(); break;
    }
  }
  
  public void updateInt(int data) {
    // Rounds an odd count up to even, then adds 2, so an int always takes a whole 32-bit word;
    // e.g. 3 becomes 6.
    switch(pendingBytes += ((pendingBytes & 1) + 2)) {
    case 2: hashA += data; break;
    case 4: hashB += data; break;
    case 6: hashC += data; mix(); break;
    // Case 8 comes from a count of 5 and rounds past the block: mix, then the int starts the next
    // block in hashA.
    case 8: mix(); hashA ^= data; pendingBytes = 2; break;
    }
  }
  
  public void updateLong(long data) {
    updateInt((int)(data>>32));
    updateInt((int)data);
  }
  
  public void updateBytes(byte[] data) {
    updateFromSource(new OctoBuffer(data));
  }
  
  /** Updates the incremental state with the remaining bytes of the source. */
  public void updateFromSource(DataInput data) {
    try {
      int residualBytes;
      
      residualBytes = data.size();

      // Mark the hashstate as `dirty' with size of the data in bytes
      updateInt(residualBytes);
      
      // Words go through updateInt until a block boundary so the bulk loop below fills
      // hashA..hashC in order.
      while(pendingBytes != 0 && residualBytes >= 4) {
        updateInt(data.readInt());
        residualBytes -= 4;
      }

      // Whole 12-byte blocks go directly into the three state words
      while(residualBytes >= 12) {
        hashA += data.readInt();
        hashB += data.readInt();
        hashC += data.readInt();
        mix();
        residualBytes -= 12;
      }

      while(residualBytes >= 4) {
        updateInt(data.readInt());
        residualBytes -= 4;
      }

      if (residualBytes >= 2) {
        update((char)data.readUnsignedShort());
      }

      if ((residualBytes & 1) != 0) {
        update((char)data.nextValue());
      }
      
    } catch(EndOfBufferException e) {
      // Cannot happen while reads stay within size(), so it is rethrown unchecked.
      throw new RuntimeException(e);
    }
  }

  private int hashA,hashB,hashC;
  private int pendingBytes;
  
  /** Mixes hashA, hashB and hashC to give avalanching. */
  private void mix() {
    hashA -= hashC; hashA ^= hashC << 4  | hashC >>> 28;  hashC += hashB;
    hashB -= hashA; hashB ^= hashA << 6  | hashA >>> 26;  hashA += hashC;
    hashC -= hashB; hashC ^= hashB << 8  | hashB >>> 24;  hashB += hashA;
    hashA -= hashC; hashA ^= hashC << 16 | hashC >>> 16;  hashC += hashB;
    hashB -= hashA; hashB ^= hashA << 19 | hashA >>> 13;  hashA += hashC;
    hashC -= hashB; hashC ^= hashB << 4  | hashB >>> 28;  hashB += hashA;
    pendingBytes = 0;
  }
  
  /** Final mixing of the state before a hash value is extracted. */
  private void finalMix() {
    hashC ^= hashB;  hashC -= hashB << 14 | hashB >>> 18;
    hashA ^= hashC;  hashA -= hashC << 11 | hashC >>> 21;
    hashB ^= hashA;  hashB -= hashA << 25 | hashA >>> 7;
    hashC ^= hashB;  hashC -= hashB << 16 | hashB >>> 16;
    hashA ^= hashC;  hashA -= hashC << 4 | hashC >>> 28;
    hashB ^= hashA;  hashB -= hashA << 14 | hashA >>> 18;
    hashC ^= hashB;  hashC -= hashB << 24 | hashB >>> 8;

    pendingBytes = 0;
  }
}
