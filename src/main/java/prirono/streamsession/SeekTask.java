package prirono.streamsession;

/**
 * Starts a new play session at the stored position, passing mode byte 4.
 */
public class SeekTask implements Runnable {

	final Stream player;
	private final long position;

	SeekTask(Stream player, long position) {
		this.player = player;
		this.position = position ;       
	}

	@Override
	public void run() {
		Stream.getStreamPlayer(player).log("playOndemandTimePosition("+this.position+") called", 15, "stmplw");
		Stream.getStreamPlayer(player).startPlaySession((byte) 4, this.position);
	}
}
