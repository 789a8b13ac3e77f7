package prirono.util;

import prirono.StatusEvent;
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
		// A null result is reported as StatusEvent.NONE, with the operation as its source.
		if (result!=null)
			target.onEvent(StatusEvent.of(source,result));
		else
			target.onEvent(StatusEvent.NONE.forOwner(source));
	}

}
