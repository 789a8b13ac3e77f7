package prirono;

/**
 * Write-readiness handler.
 */
public interface TaskListener {
	void execute();
}
