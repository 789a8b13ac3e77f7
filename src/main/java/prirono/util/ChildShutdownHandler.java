/*
 * Runs when the child still seems alive after killDelay: it logs this and completes shutdown of
 * the owning ChildProcess.
 */
package prirono.util;

import prirono.Log;

public class ChildShutdownHandler implements Runnable
{
	final ChildProcess me;
	ChildShutdownHandler(ChildProcess me) 
	{
		super();
		this.me = me;
	}
	@Override
	public void run() 
	{
		Log.recordWithLevel("We will complete our shutdown because child process "+me.process+" did not seem to die after kill within "+me.killDelay, 138,"pchild");
		me.shutdown();
	}
}
