/*
 * Implements the SHA-1 compression on the base class's word buffer: reset reloads the five
 * standard initial chaining values, and processBlock mixes one block into them.
 */
package prirono;

public final class Sha1Digest extends MessageDigestBase
{
  
  
  public Sha1Digest()
  {
    super(80, 20);
  }
  
  
  @Override
  public void reset()
  {
    this.resetBuffer();
    hashState0 = 1732584193;
    hashState1 =  -271733879;
    hashState2 = -1732584194;
    hashState3 =   271733878;
    hashState4 = -1009589776;
  }
  
  
  @Override
  void processBlock()
  {
    int t0 = this.hashState0,
        t1 = this.hashState1,
        t2 = this.hashState2,
        t3 = this.hashState3,
        t4 = this.hashState4,
        temp;
    // Expands the 16 input words to 80, each one the one-bit left rotation of four earlier words
    // xored together.
    for(int i = 16; i < 80; ++i) words[i] = rotateLeft(words[i - 3] ^ words[i - 8] ^ words[i - 14] ^ words[i - 16], 1);
    
    for(int i = 0; i < 80; ++i)
    {
      // Each group of 20 rounds uses its own boolean function and additive constant.
      if(i < 20) temp = (t1 & t2 | ~t1 & t3) + 1518500249;
      else if(i < 40) temp = (t1 ^ t2 ^ t3) + 1859775393;
      else if(i < 60)temp = (t1 & t2 | t1 & t3 | t2 & t3) + -1894007588;
      else temp = (t1 ^ t2 ^ t3) + -899497514;
      
      temp += rotateLeft(t0, 5) + t4 + words[i];
      t4 = t3;
      t3 = t2;
      t2 = rotateLeft(t1, 30);
      t1 = t0;
      t0 = temp;
    }
    hashState0 += t0;
    hashState1 += t1;
    hashState2 += t2;
    hashState3 += t3;
    hashState4 += t4;
  }
}
