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
