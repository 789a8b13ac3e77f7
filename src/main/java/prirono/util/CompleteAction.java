package prirono.util;

import prirono.Reason;
import prirono.ResultOperation;
import prirono.StatusListener;

public class CompleteAction implements Runnable 
{
	private final ResultOperation source;
	private final StatusListener target;
	CompleteAction(ResultOperation source, StatusListener target)
	{
		this.source = source;
		this.target = target;
	}
	public void run() 
	{
		Object result = source.getResult();
		// A null result is reported as Reason.DEFAULT, with the operation as its source.
		if (result!=null)
			target.onEvent(Reason.of(source,result));
		else
			target.onEvent(Reason.DEFAULT.withSource(source));
	}

}
