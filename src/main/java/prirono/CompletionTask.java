package prirono;

/**
 * Marks one piece of pending work as done and drains the rest.
 * If nothing got scheduled again, the target is notified of completion.
*/
public class CompletionTask implements Runnable {
	final PendingWork owner;
	CompletionTask(PendingWork a) {owner=a;}
	public void run() {
		// Completion is reported only if draining did not schedule more work.
		owner.pending--;
		owner.scheduled=false;
		PendingWork.drain(owner);

		if (!owner.scheduled) {
			owner.target.onResult(PendingWork.completionOf(owner));
}}}
