/*
 * Current millis plus a fixed offset; the default offset is random, masked to its low 58 bits so
 * it stays non-negative.
 */
package prirono;

public final class OffsetClock implements TimeSource
{
  public final long offset;
  
  
  public OffsetClock(long value)
  {
    this.offset = value;
  }
  
  
  public OffsetClock()
  {
    this((prirono.util.BigMath.nextRandomLong() & 0x03ffffffffffffffL));
  }
  
  
  public long getTime()
  {
    return SystemClock.currentMillis() + this.offset;
  }
}
