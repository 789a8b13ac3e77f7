/*
 * Runs when the child outlives its wait timeout: it flushes the profile registry, logs, destroys
 * the process, then schedules cleanupTask after killDelay.
 */
package prirono.util;

import prirono.Log;
import prirono.platform.ProfileRegistry;

public class ChildKiller implements Runnable
{
	final ChildProcess me;
	ChildKiller(ChildProcess me) 
	{
		super();
		this.me = me;
	}
	@Override
	public void run() 
	{
		ProfileRegistry.getInstance().flush();
		Log.recordWithLevel("We will kill child process "+me.process+" because it did not die after a timeout of "+me.waitTimeout, 138,"pchild");
		me.process.destroy();
		me.component.scheduleAfter(me.killDelay, me.cleanupTask);
	}
}
