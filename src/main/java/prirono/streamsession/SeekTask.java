/*
 * Deferred seek for a Stream: when run, it logs the requested position and starts a play session
 * through the stream's context with the byte 4 and that position.
 */
package prirono.streamsession;

public class SeekTask implements Runnable {

	final Stream player;
	private final long position;

	SeekTask(Stream player, long position) {
		this.player = player;
		this.position = position ;       
	}

	@Override
	public void run() {
		player.context.log("playOndemandTimePosition("+this.position+") called", 15, "stmplw");
		player.context.startPlaySession((byte) 4, this.position);
	}
}
