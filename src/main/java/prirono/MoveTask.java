/*
 * Rewraps an existing socket's channel on the selector of the target component, then passes it
 * with the attachment to the receiver.
 */
package prirono;

import java.io.IOException;

import prirono.util.OctoBuffer;

/** Runs on the target component: wraps a moved socket's channel there and hands it on. */
public class MoveTask implements Runnable {
	private final WrappedSocket socket;
	private final SyncTSComponent target;
	private final ConnectionReceiver listener;
	private final OctoBuffer attachment;

	MoveTask(WrappedSocket socket, SyncTSComponent target, ConnectionReceiver listener, OctoBuffer attachment) {
		this.socket = socket;
		this.target = target;
		this.listener = listener;
		this.attachment = attachment;
	}

	public void run() {
		WrappedSocket moved;
		try {
			moved = new WrappedSocket(socket.owner.config.selectorOf(target), WrappedSocket.getChannel(socket), true);
		} catch (IOException e) {
			// On failure the channel is closed and the receiver is never called, so the connection
			// ends here.
			Log.log(e, "Cannot move " + socket + " to " + target, 15, "TcpSel");
			WrappedSocket.getChannel(socket).close();
			return;
		}
		listener.handle(attachment, moved);
	}
}
