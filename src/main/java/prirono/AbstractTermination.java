/*
 * Returns a status listener to its idle state by feeding itself the NONE event.
 */
package prirono;

public abstract class AbstractTermination implements StatusListener
{
  public final void reset()
  {
    onEvent(StatusEvent.NONE);
  }
}
