/*
 * Holds runnables and runs them all when fired. In one-shot mode, firing sets listeners to null
 * for good. isFired reports this, and any later add runs its listener immediately instead of
 * storing it.
 */
package prirono.util;

import prirono.Checks;
import prirono.collections.util.CircularArrayList;
import prirono.collections.util.Collection;
import prirono.collections.util.HashArraySet;

/**
 * A utility class that has a list of listeners that can be manipulated.
 * <p>
 */
public final class RunnableListener implements Runnable
{
	private HashArraySet listeners = new HashArraySet(4);
	private final boolean oneShot;
	public RunnableListener(boolean oneShot)
	{
		this.oneShot = oneShot;
	}
	public boolean isFired() 
	{
		Checks.assertTrue(oneShot,"prirono.util.Listener.java(Listener.java:41)");
		return listeners==null;
	}
	public void add(Runnable listener)
	{
		if (oneShot && listeners==null)
			listener.run();
		else
			listeners.addLast(listener);
	}
	public boolean remove(Runnable listener)
	{
		return listeners != null && listeners.remove(listener);
	}
	public void fire() 
	{
		if (listeners==null)
			return;
		if (listeners.isEmpty())
			if (oneShot) 
				listeners = null;
			else
				return;
		else if (listeners.size()==1)
		{
			Runnable l = (Runnable)listeners.getFirstKey();
			// The set is dropped before the run, so a listener added during it executes at once
			// instead of being stored.
			if (oneShot) 
				listeners = null;
			l.run();
		}
		else
		{
			Collection rs;
			if (oneShot)
			{
				rs = listeners;
				listeners = null;
			}
			else
				rs = new CircularArrayList(listeners.keys(),false);
			RunnableUtil.runIterated(rs);
		}
	}
	public void run() 
	{
		fire();
	}	
	public String toString() 
	{
		return listeners==null ? 
				"Listener("+super.toString()+","+oneShot+",fired)" :
				"Listener("+super.toString()+","+oneShot+","+listeners.size()+")";
	}

}
