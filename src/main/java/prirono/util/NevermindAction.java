/*
 * Hands the operation's current result to the callback as StatusEvent.of(source, result). Unlike
 * CompleteAction, it does not substitute NONE for a null result.
 */
package prirono.util;

import prirono.StatusEvent;
import prirono.ResultCallback;
import prirono.ResultOperation;

public class NevermindAction implements Runnable 
{
	private final ResultCallback target;
	private final ResultOperation source;
	NevermindAction(ResultCallback target, ResultOperation source)
	{
		this.target = target;
		this.source = source;
	}
	public void run() 
	{
		target.onResult(StatusEvent.of(source,source.getResult()));
	}
	public String toString()
	{
		return "arNevermind on "+target;
	}
}
