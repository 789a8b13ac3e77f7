package prirono;

/**
 * Runs once a stopped component has completed.
 */
public interface StopCallback extends Runnable {
}
