/*
 * A named thread that runs the loop it was given and keeps its owning component, which static
 * getOwner returns for a given thread.
 */
package prirono;

/**
 * The thread that runs a {@link SyncTSComponent}'s queue.
 */
public final class WorkerThread extends OctoThread {
	private final SyncTSComponent owner;
	private final Runnable loop;

	WorkerThread(SyncTSComponent owner, String name, Runnable loop) {
		super(name);
		this.owner = owner;
		this.loop = loop;
	}

	@Override
	public void run() {
		loop.run();
	}

	static SyncTSComponent getOwner(WorkerThread t) {
		return t.owner;
	}
}
