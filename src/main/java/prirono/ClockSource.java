/*
 * Clock backed by the system wall clock in milliseconds; now() equals getTime(), and isSynced()
 * always reports false.
 */
package prirono;

public class ClockSource implements OctoClock
{
  ClockSource()
  {
  }
  
  
  @Override
  public long getTime()
  {
    return SystemClock.wallClockMillis();
  }

  @Override
  public long now()
  {
    return this.getTime();
  }

  @Override
  public boolean isSynced()
  {
    return false;
  }
}
