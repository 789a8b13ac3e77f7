package prirono;

/**
 * A stage of a program.
 */
public abstract class Stage {
	public abstract long getDelay();
}
