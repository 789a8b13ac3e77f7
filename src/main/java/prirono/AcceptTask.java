/*
 * Accepts one connection from a listening socket as a worker task and hands it to the owning
 * filter. execute() does the accept and turns an IOException into reason 40102. onFinished() then
 * passes a successful connection to owner.handle, or closes any accepted socket and reports the
 * failure through childFailed. While the owner is still running, it registers the callback again
 * so that accepting continues.
 */
package prirono;

import java.io.IOException;

public final class AcceptTask extends WorkerTask {

	final ListeningSocket server;
	final FilterBase owner;
	ConnectionHandler accepted;
	final Runnable callback;

	AcceptTask(FilterBase owner, ListeningSocket serverSkt,
			Runnable callback, String type) {
		super(owner.component, type);
		this.owner = owner;
		this.server = serverSkt;
		this.callback = callback;

		owner.addChild(this);
	}

	@Override
	protected CodedMessage execute() {
		try {
			accepted = server.accept();
		} catch (IOException ex) {
			Log.log(ex, "While accepting on " + server, 10,
					"osf2tcp");
			return Reasons.newReason(40102, ex
					.getMessage());
		}

		return StandardStatus.okStatus;
	}

	@Override
	protected void onFinished() {
		if (isSucceeded()) {
			// A successful accept can still leave accepted null, and then nothing is handed on.
			if (accepted != null) {
				owner.handle(null, accepted);
			}
		} else {
			if (accepted != null) {
				accepted.close(getResult());
			}
			owner.childFailed(this, "accept");
		}

		// Keep accepting while the owner is running.
		if (owner.isRunning()) {
			server.addAcceptListener(callback);
		}
	}

}
