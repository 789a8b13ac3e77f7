/*
 * Calls start() on the wrapped Startable when run; toString names the starter.
 */
package prirono.util;

import prirono.Startable;

public class StartAction implements Runnable
{
	private final Startable starter;
	StartAction(Startable starter)
	{
		this.starter = starter;
	}

	@Override
	public void run() 
	{
		starter.start();
	}
	public String toString()
	{
		return "arStart of "+starter;
	}
}
