package prirono.util;

import prirono.Log;

public class WaitForChild implements Runnable
{
	final ChildProcess me;
	WaitForChild(ChildProcess me) 
	{
		super();
		this.me = me;
	}
	@Override
	public void run() 
	{
		// Once closed, nothing is scheduled.
		if (me.closed) 
		{
			// Will be noop
		}
		else
		{
			Log.recordWithLevel("We will wait for "+me.waitTimeout+" ms for child process "+me.process+" to terminate by itself", 1+2+4+8,"pchild");
			// If the child has not ended by then, killTask runs.
			me.component.scheduleAfter(me.waitTimeout, me.killTask);
		}
	}
}
