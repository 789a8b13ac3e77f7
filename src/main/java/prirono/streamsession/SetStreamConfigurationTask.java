/*
 * Deferred step that, when run, logs the call and stores the given listener as the stream
 * context's configuration listener, replacing any listener set earlier.
 */
package prirono.streamsession;

import prirono.osa2.listeners.StreamConfigurationListener;

public class SetStreamConfigurationTask implements Runnable {

	final Stream streamer;
	private final StreamConfigurationListener listener;

	SetStreamConfigurationTask(Stream streamer,
		StreamConfigurationListener listener) {
		super();
		this.streamer = streamer;
		this.listener = listener;
	}

	public void run() {
		streamer.context.log("setStreamConfigurationListener called", 15, "stmplw");
		streamer.context.streamConfigurationListener = listener;
	}
}
