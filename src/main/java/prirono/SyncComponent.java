package prirono;

/**
 * A component that can be told to stop while it is running.
 */
public interface SyncComponent extends StatusListener {
	boolean isRunning();
}
