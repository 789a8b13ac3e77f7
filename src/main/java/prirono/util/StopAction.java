package prirono.util;

import prirono.Reason;
import prirono.StatusListener;

public class StopAction implements Runnable
{
	private final StatusListener target;
	private final Reason reason;
	StopAction(StatusListener target, Reason reason)
	{
		this.target = target;
		this.reason = reason;
	}

	public void run() 
	{
		// Runs as an event on the listener, not as a call to stop.
		target.onEvent(reason);
	}
	public String toString()
	{
		return "arStop for "+target+" with reason "+reason;
	}
}
