/*
 * When run, it only offers the wrapped action to the queue through offerUrgent.
 */
package prirono.util;

import prirono.TaskQueue;

public class QueueAction implements Runnable 
{
	private final TaskQueue target;
	private final Runnable action;
	QueueAction(TaskQueue target,Runnable action)
	{
		this.target = target;
		this.action = action;
	}
	public void run() 
	{
		target.offerUrgent(action);
	}
}
