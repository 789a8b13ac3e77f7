package prirono.platform.android.dalvik;

import prirono.IntSink;

/** Stores the osa port and runs the completion runnable. */
public class OsaPortCallback implements IntSink {

	final DalvikClientImpl client;

	OsaPortCallback(DalvikClientImpl client) {
		this.client = client;
	}
	
	public void accept(final int port) {
		// The port is stored before completion runs, so getOsaPort already returns it inside the
		// completion runnable.
		client.osaPort = port;
		client.completion.run();
	}
}
