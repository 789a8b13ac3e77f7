package prirono;

import prirono.util.HashMix;

/** Shuts the owner down because an essential queue has shut down. */
public final class EssentialShutdownTask implements Runnable {
									
	private final TaskQueue essential;
	private final ShutdownBase owner;
	private final int hash;

	private EssentialShutdownTask(ShutdownBase owner, TaskQueue essential, String reason) {
		this.essential=essential;
		this.owner=owner;
		hash=HashMix.hashIntPair(owner.hashCode(),this.essential.hashCode());
		this.reason=reason;
	}
	
	private final String reason;
	/**
	 * If the owner has already shut down, the task is handed back to the essential queue.
	 * Otherwise the owner is shut down with the essential queue as the cause.
	 */
	public void run() {
		// An owner that has already shut down hands the task back to the essential queue.
		if (owner.isShutdown()) {
			essential.offerUrgent(this);
		}
		else {
			// The essential queue must already have shut down when this runs.
			if (!((OperationStatus)essential).isCancelled()) {
				Checks.check(false, "prirono.syncexec2.shutdown.ImmShutdown.java(ImmShutdown.java:167)");
			}
			// Queued before the shutdown call, which uses the queue's status as the cause.
			owner.offer(this);
			Log.recordWithLevel(owner+" shuts down("+((OperationStatus)essential).getValue()+") because so did essential "+essential,15,"ImmShutdwn");
			owner.takeOverStatus((OperationStatus)essential,reason);
		}
	}
	
	@Override
	public String toString() {
		return "[["+essential+" is essential for "+owner+"]]";
	}
	
	@Override
	public int hashCode() {
		return hash;
	}

	/** Equal when owner and essential queue are the same instances. */
	@Override
	public boolean equals(Object other) {
		// Compares instances, not equals(), for owner and queue.
		if (other instanceof EssentialShutdownTask) {
			EssentialShutdownTask w = (EssentialShutdownTask)other;
			return w.owner==owner&&w.essential==essential;
		}
		else return false;
	}}
