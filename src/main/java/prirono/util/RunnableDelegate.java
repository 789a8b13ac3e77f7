package prirono.util;

import prirono.TaskQueue;

public class RunnableDelegate implements Runnable 
{
	private final TaskQueue target;
	private final Runnable action;
	RunnableDelegate(TaskQueue target,Runnable action)
	{
		this.target = target;
		this.action = action;
	}
	public void run() 
	{
		// Only queues the action; it runs later on the queue.
		target.offerUrgent(action);
	}
}
