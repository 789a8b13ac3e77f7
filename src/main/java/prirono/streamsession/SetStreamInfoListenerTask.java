package prirono.streamsession;

import prirono.osa2.listeners.StreamInfoListener;

/**
 * Sets the stream info listener on the stream's delegate when it is run.
 */
public class SetStreamInfoListenerTask implements Runnable {

	final Stream streamer;
	private final StreamInfoListener listener;

	SetStreamInfoListenerTask(Stream streamer, StreamInfoListener listener) {
		super();
		this.streamer = streamer;
		this.listener = listener;
	}
	
	public void run() {
		// This is logged before the listener is stored, so the entry appears even when the
		// listener is null.
		streamer.context.log("setMultiStreamInfoListener called", 15, "stmplw");
		// Replaces any earlier listener; null is stored as given.
		streamer.context.streamInfoListener = listener;
	}
}
