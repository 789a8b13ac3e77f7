/*
 * Task whose run does nothing; each Runnables.noOp call creates one.
 */
package prirono.util;

import prirono.Task;

public class NoOpRunnable implements Task 
{
	NoOpRunnable() 
	{
		super();
	}
	public void run() 
	{
	}
	public String toString()
	{
		return "arNothingEq";
	}
}
