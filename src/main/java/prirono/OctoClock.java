package prirono;

/**
 * Clock that stamps log records.
 */
public interface OctoClock extends TimeSource {
	/** The wall clock, not synced. */
	OctoClock DEFAULT_CLOCK = new ClockSource();

	long now();

	/**
	 * Per its doc, DEFAULT_CLOCK answers false.
	 */
	boolean isSynced();
}
