package prirono;

/**
 * Scheduler handle given to an application runtime.
 */
public interface AlarmSource {
}
