package prirono;

/**
 * Read-readiness handler.
 */
public interface Completable {
	void execute();
}
