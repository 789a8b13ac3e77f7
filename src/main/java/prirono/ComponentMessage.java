package prirono;

/**
 * A message that a component hands to its parent executor as an event.
 */
public interface ComponentMessage {
	/**
	 * The owning component is passed in to build the event.
	 */
	StatusEvent toEvent(SyncTSComponent owner);
}
