package prirono;

/**
 * Hands a message to the parent executor of a SyncTSComponent, or handles it directly when there is none.
 */
public class SyncTask extends Object implements Runnable {
	final SyncTSComponent owner;
	private final ComponentMessage message;
	
	SyncTask(SyncTSComponent owner, ComponentMessage message) {
		this.owner=owner;
		this.message=message;
	}

	/**
	 * With no parent executor, the message is handled on this thread and must be a CodedMessage,
	 * or the cast fails.
	 */
	public void run() {
		if (owner.parentExecutor==null) {
			Log.recordWithLevel("Main disapeared from "+owner,5,"syncts");
			SyncTSComponent.handleMessageOf(owner,(CodedMessage)message);
			return;
		}
		owner.parentExecutor.onEvent(message.toEvent(owner));
	}
}
