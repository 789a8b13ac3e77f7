/*
 * Sends the fixed reason event to the listener on every run; toString names both the listener and
 * the reason.
 */
package prirono.util;

import prirono.StatusEvent;
import prirono.StatusListener;

public class StopAction implements Runnable
{
	private final StatusListener target;
	private final StatusEvent reason;
	StopAction(StatusListener target, StatusEvent reason)
	{
		this.target = target;
		this.reason = reason;
	}

	public void run() 
	{
		target.onEvent(reason);
	}
	public String toString()
	{
		return "arStop for "+target+" with reason "+reason;
	}
}
