package prirono;

/**
 * Where a clock's log information goes.
 */
public interface LogTarget {
}
