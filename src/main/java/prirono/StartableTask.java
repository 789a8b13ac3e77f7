package prirono;

/**
 * A task that is started and whose success can be checked once it has completed.
 */
public interface StartableTask extends TaskQueue, Startable {
	boolean isSucceeded();
}
