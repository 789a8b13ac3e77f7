package prirono.util;

/**
 * Runs onZero once every acquired runnable has run and done is set.
 */
public final class Countdown
{
	private int pending = 0;
	private final Runnable onZero;
	private boolean done;
	private final Runnable decrementer = new Decrementer(this);
	public Countdown(Runnable onZero) {
		super();
		this.onZero = onZero;
	}
	/** create a {@link Runnable} that can be decremented */
	public Runnable acquire() 
	{
		// Every acquire returns the same Decrementer, so each acquire must be matched by exactly
		// one run.
		pending++;
		return decrementer;
	}
	/** Marks that no more runnables will be acquired; runs onZero now if all have run. */
	public void done()
	{
		done = true;
		if (pending <= 0)
			onZero.run();
	}
	static int getPending(Countdown c)
	{
		return c.pending;
	}
	static void setPending(Countdown c, int pending)
	{
		c.pending = pending;
	}
	static boolean isDone(Countdown c)
	{
		return c.done;
	}
	static Runnable getOnZero(Countdown c)
	{
		return c.onZero;
	}
}
