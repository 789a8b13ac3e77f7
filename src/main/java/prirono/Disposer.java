package prirono;

/** Something that {@link DisposeOnce} releases once. */
public interface Disposer {
	/**
	 * Takes and returns nothing; the implementer holds whatever it frees.
	 */
	void release();
}
