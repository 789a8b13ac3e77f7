package prirono;

/** A Host header rewrite: the original value and the one that replaces it. */
public interface HostReplacement {
	/**
	 * Both values are untyped.
	 */
	Object getOriginal();

	Object getReplacement();
}
