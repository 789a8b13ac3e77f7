package prirono.util;

import prirono.Reason;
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
		// Reports the result even if it is null, unlike CompleteAction.
		target.onResult(Reason.of(source,source.getResult()));
	}
	public String toString()
	{
		return "arNevermind on "+target;
	}
}
