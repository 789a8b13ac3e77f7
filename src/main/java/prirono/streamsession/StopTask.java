package prirono.streamsession;

public class StopTask implements Runnable{

	final StreamPlayerCore owner;

	StopTask(StreamPlayerCore owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// Sets the controller's status to 2.
		StreamPlayerCore.getController(owner).setStatus((byte) 2);
	}
}
