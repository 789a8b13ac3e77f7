package prirono.streamsession;

/**
 * Resets the status counters of the owner and notifies it when any of them
 * held a value.
 */
public class CheckUpdatesTask implements Runnable {

	final PlaySession owner;

	CheckUpdatesTask(PlaySession owner) {
		super();
		this.owner = owner;
	}

	public void run() {
		// Non-short-circuit so both counters are always reset.
		boolean needNotifyBase = 
		(
			PlaySession.streamStateOf(this.owner).clearValue() |
			PlaySession.rateStateOf(this.owner).reset()
		);
		if(needNotifyBase) PlaySession.notifyBaseStreamInfoFor(this.owner);
		boolean needNotifySource = 
		(
			PlaySession.sourceStateOf(this.owner).clearValue() | 
			PlaySession.mcastStateOf(this.owner).clearValue()
		);
		if(needNotifySource) PlaySession.notifyStreamInfoFor(this.owner);
	}
}
