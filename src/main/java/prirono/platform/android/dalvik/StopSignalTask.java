/*
 * Runs on the component: it fires the shutdown tasks first, then schedules the client's stop, with
 * the given signal and ok status, 10000 ms later.
 */
package prirono.platform.android.dalvik;

import prirono.StopSignal;

public class StopSignalTask implements Runnable {
	
	final DalvikClientImpl client;
	private final String signal;

	StopSignalTask(DalvikClientImpl client, String signal) {
		this.client = client;
		this.signal = signal;
	}
	
	public void run() {
		client.shutdownTasks.fire();
		final long delay = 10000;
		client.scheduleAfter(delay, client.stopRunnableFor(new StopSignal(signal)));
	}
}
