package prirono;

import prirono.util.OctoBuffer;

/** Closes sockets without dropping the peer's pending data: output is shut down,
 * input is drained, and the socket is closed once the peer's FIN arrives or 180 seconds pass.
 */
public final class SocketCloser  {
	/**
	 * Reason recorded when the FIN does not arrive within 180 seconds.
	 */
	private static final StatusEvent FIN_TIMEOUT = new StatusEvent("CarefulSocketCloser waited in vain for FIN");
	/** Closes the channel; connection handlers are closed carefully.
	 */
	public static void close(OutputChannel chan) {
		// Anything other than a ConnectionHandler is reset directly.
		if (chan instanceof ConnectionHandler) closeCarefully((ConnectionHandler)chan,new OctoBuffer());
		else chan.reset();
	}
	public static void close(OutputChannel chan,OctoBuffer aBuffer) {
		if (chan instanceof ConnectionHandler) closeCarefully((ConnectionHandler)chan,aBuffer);
		else {
			chan.shutdownOutput();
			chan.reset();
		}
	}

	public static void closeCarefully(ConnectionHandler toClose, OctoBuffer scratchBuffer) {
		// Runs before the finished check, so it happens even for finished handlers.
		toClose.shutdownOutput();
		if(toClose.isFinished()) return;
		if (tryCloseNow(toClose, scratchBuffer)) return;

		SyncTSComponent ownerTS = toClose.getOwner();
		SocketCloserTask observer = new SocketCloserTask(toClose);
		// 180000 ms is the 180 seconds given in the class description.
		ownerTS.scheduleAfter(180000, observer);
		toClose.setCloseTimeout(ownerTS.wrapTask(observer));
		ownerTS.attachTask(toClose);
		toClose.setCloseHandler(new CallbackAdapter(toClose,scratchBuffer));
	}

	private static boolean tryCloseNow(ConnectionHandler toClose, OctoBuffer scratchBuffer) {
		for (;;) {
			scratchBuffer.clear();
			// Drains at most 10000 bytes per pass; a 4096-byte buffer limits it to 4096.
			int rb = toClose.drain(scratchBuffer, Math.min(10000,scratchBuffer.capacity()));
			// 0 means no data yet, so we wait; a negative value means end of stream; a positive
			// value loops again.
			if (rb == 0) return false;
			if (rb < 0) break;
		}
		toClose.reset();
		return true;
	}

	static StatusEvent finTimeout() {return FIN_TIMEOUT;}
	static boolean retryClose(ConnectionHandler toClose, OctoBuffer scratchBuffer) {return tryCloseNow(toClose, scratchBuffer);}
}
