package prirono;

/** Something that {@link DisposeOnce} releases once. */
public interface MutableCollection {
	void release();
}
