package prirono;

/**
 * Tells when a pending retry will happen.
 */
public interface RetryTimer {
	/** Milliseconds until the retry, or -1 when no retry is pending. */
	long millisUntilRetry();
}
