package prirono.util;

import prirono.Log;

public class ExitHandler implements Runnable
{
	final ChildProcess me;
	ExitHandler(ChildProcess c) 
	{
		super();
		me = c;
	}
	@Override
	public void run() 
	{
		// An exit during shutdown is expected, so it is not shut down with a failure code.
		if (me.isShutdown())
			; // the process died during shutdown
		else
			me.shutdown(40029);
		Log.recordWithLevel("Shutsdown and completes because child process "+me.process+" terminated with exit value "+me.process.exitValue(), 1+2+4+8,"pchild");
		// Destroys the process even though it has exited, which releases its resources.
		me.process.destroy();
		me.shutdown();
	}
}
