package prirono.util;

import prirono.Checks;
import prirono.ShutdownHook;
import prirono.OperationStatus;
import prirono.StatusEvent;
import prirono.ResultCallback;
import prirono.ResultOperation;
import prirono.StatusListener;
import prirono.Startable;
import prirono.Task;
import prirono.TaskQueue;

/**
 * Factory methods for small {@link Runnable} actions.
 * <p>
 */
public final class Runnables
{
	//no operation runnable
	public static final Task NO_OP = noOp();
	/**
	 * Return a {@link Runnable} that will only execute if the operation result is not ok.
	 * @param action The {@link Runnable} to be run on a non-ok state.
	 * @param status A {@link OperationStatus} supplier
	 */
	public static Runnable runIfNotOk(final Runnable action, final OperationStatus status)
	{
		// The status is checked when the returned runnable runs, not when it is created.
		return new RunIfNotOk(status, action);
	}

	/**
	 * Wraps the closure so that it shuts down when run.
	 */
	public static Runnable closureShutdown(ShutdownHook closure)
	{
		return new ClosureShutdown(closure);
	}
	public static Runnable startAction(final Startable starter)
	{
		return new StartAction(starter);
	}
	/**
	 * Setup a process monitor which remains active until the process dies
	 * @param p
	 * @param onExit
	 */
	public static void watchProcess(final Process p, final Task onExit)
	{
		// The monitor is started at once, and the call does not wait for it.
		new ProcessWatcher("process waiting",p, onExit).start();
	}
	public static Runnable stopEqAction(final StatusListener listener) 
	{
		// Always uses StatusEvent.NONE.
		return new ClosureStopEq(listener,StatusEvent.NONE);
	}
	public static Runnable stopAction(final StatusListener listener) {
		return stopAction(listener,StatusEvent.NONE);
	}
	public static Runnable stopAction(final StatusListener listener ,final StatusEvent reason) 
	{
		// Fails at creation rather than later, when the action runs.
		if (listener==null) throw new NullPointerException();
		return new StopAction(listener,reason);
	}
	public static Runnable completeAction(StatusListener listener,ResultOperation operation) 
	{
		// Both arguments are checked now, so a null fails here and not at run time.
		Checks.assertNotNull(listener);Checks.assertNotNull(operation);
		return new CompleteAction(operation,listener);
	}
	public static Task noOp() {
		// Each call returns a new instance.
		return new NoOpRunnable();
	}
	public static Runnable nevermindIfNotOk(ResultCallback callback, ResultOperation operation) 
	{
		// The callback runs only if the operation is not done when this runnable runs.
		return runIfNotOk(nevermindAction(callback,operation),operation);
	}
	public static Runnable nevermindAction(ResultCallback callback, ResultOperation operation) 
	{
		return new NevermindAction(callback,operation);
	}

	public static Runnable queueAction(TaskQueue queue, Runnable action) 
	{
		// Running this only queues the action as urgent; it does not run it.
		return new QueueAction(queue,action);
	}
}
