/*
 * Deferred step that, when run, logs the call and stores the given listener as the stream
 * context's metadata listener, replacing the earlier one.
 */
package prirono.streamsession;

import prirono.osa2.listeners.UMetaDataListener;

public class SetUMetaDataListenerTask implements Runnable {

	final Stream streamer;
	private final UMetaDataListener listener;

	SetUMetaDataListenerTask(Stream streamer, UMetaDataListener listener) {
		super();
		this.streamer = streamer;
		this.listener = listener;
	}

	public void run() {
		streamer.context.log("setUMetaDataListener called", 15, "stmplw");
		streamer.context.metaDataListener = listener;
	}
}
