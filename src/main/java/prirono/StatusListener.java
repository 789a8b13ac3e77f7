package prirono;

/**
 * Receives a stop/status event.
 */
public interface StatusListener {
	/**
	 * ResettableListener.reset calls this with StatusEvent.NONE.
	 */
	void onEvent(StatusEvent event);
}
