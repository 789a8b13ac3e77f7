package prirono;

/** Receives strings. */
public interface StringSink {

	/**
	 * Called once for each string passed on.
	 */
	void accept(String val);
}
