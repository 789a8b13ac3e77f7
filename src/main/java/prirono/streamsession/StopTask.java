/*
 * Stop callback that returns its player's handle to the ready status when run.
 */
package prirono.streamsession;

public class StopTask implements prirono.StopCallback {

	final AbstractStreamPlayer owner;

	StopTask(AbstractStreamPlayer owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// Sets the handle's status to ready.
		AbstractStreamPlayer.getHandle(owner).setStatus(StreamHandle.STATUS_READY);
	}
}
