/*
 * Each run lowers the owner's pending count; once it reaches zero after done() was called, onZero
 * runs.
 */
package prirono.util;

public class Decrementer implements Runnable
{
	final Countdown owner;

	Decrementer(Countdown owner) {
		super();
		this.owner = owner;
	}

	public void run() 
	{
		int pending = Countdown.getPending(owner)-1;
		Countdown.setPending(owner, pending);
		if (pending<=0 && Countdown.isDone(owner))
			Countdown.getOnZero(owner).run();
	}
}
