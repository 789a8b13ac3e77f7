package prirono.streamsession;

public class StopTask implements prirono.StopCallback {

	final AbstractStreamPlayer owner;

	StopTask(AbstractStreamPlayer owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// Sets the controller's status to 2.
		AbstractStreamPlayer.getController(owner).setStatus(StreamHandle.STATUS_READY);
	}
}
