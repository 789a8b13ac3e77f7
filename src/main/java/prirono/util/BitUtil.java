package prirono.util;

public final class BitUtil
{
	public static int  highestBitIndex(int  i)
	{        
		// Zero returns -1, where Integer.numberOfLeadingZeros would give 32.
		if (i == 0) return -1; 

		int n = 0;                
		if ((i & 0xffff0000)==0) { n|=16; i<<= 16; }
		if ((i & 0xff000000)==0) { n|= 8; i<<=  8; }
		if ((i & 0xf0000000)==0) { n|= 4; i<<=  4; }
		if ((i & 0xc0000000)==0) { n|= 2; i<<=  2; }                
		if ((i & 0x80000000)==0) n+= 1;                
		// Returns the index of the highest set bit, not a count of zeros; for example 1 gives 0
		// and 0x80000000 gives 31.
		return 31-n;
	}
	public static int highestBitIndex(long i)
	{        
		if (i == 0) return -1;
		if ((i & 0xffffffff00000000l) == 0) return highestBitIndex((int)(i));
		// The high half sets bit 5 of the result, so the answer lands in 32..63.
		return 32 | highestBitIndex((int)(i >>> 32));
	}	
	/** 
	 * Zigzag encoding maps numbers with small absolute value to small unsigned values.
	 * @param n the number to be converted to an unsigned value
	 * @return the unsigned conversion.
	 */
	public static long zigzagEncode(long n)
	{
		// For example 0, -1, 1, -2 map to 0, 1, 2, 3.
		return n<0 ? ~(n << 1) :  n << 1;
	}
}
