package prirono;

/**
 * Clears the scheduled flag of the pending work and drains it.
 */
public class DrainTask extends Object implements Runnable {
	final PendingWork owner;
	/**
	 * Holds nothing but its owner, so it may be run more than once.
	 */
	DrainTask(PendingWork a) {owner=a;}
	public void run() {
		// The flag is cleared before draining, so work can be scheduled again during the drain.
		owner.scheduled=false;
		PendingWork.drain(owner);
}}
