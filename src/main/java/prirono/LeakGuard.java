package prirono;

/**
 * Common base of closeable resources.
 */
public abstract class LeakGuard {
}
