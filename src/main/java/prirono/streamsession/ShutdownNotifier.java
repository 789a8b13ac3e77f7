/*
 * Task that only logs a completed-shutdown message on its owning session.
 */
package prirono.streamsession;

public class ShutdownNotifier implements Runnable {

	final BaseSession owner;

	ShutdownNotifier(BaseSession owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		this.owner.logMessage("Completed shutdown.", 15);
	}
}
