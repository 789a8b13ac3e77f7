package prirono;

/** Closes an array of shutdownables when run. */
public class ArrayCloser implements Runnable {

	final WorkerThread owner;

	private final Shutdownable[] handles;

	ArrayCloser(WorkerThread owner, Shutdownable[] handles) {
		this.owner = owner;
		this.handles = handles;
	}

	/** Closes all shutdownables in 'handles'. */
	@Override
	public void run() {
		// Closes every handle in the array passed to the constructor.
		HandleCloser.closeAll(handles);
	}
}
