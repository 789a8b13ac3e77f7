package prirono;

import prirono.util.OctoBuffer;

/** An endpoint that receives incoming connections for a remote address and hands them to a receiver. */
public class FilterBase extends AbstractSocketEndpoint implements ConnectionHandle, PrefixCallback {
	private final SocketSystem config;
	private ProtocolFactory remote;
	private ConnectionReceiver receiver;
	private Runnable changeListener;
	private Runnable posted;
	
	public FilterBase(SocketContext network, ProtocolFactory listener) {
		super(network.component);
		config=network.system;
		remote=listener;
	}
	
	public final void setRemote(ProtocolFactory host) {
		remote=host;
	}

	@Override
	protected void onAccepted(AddressNode host) {
		// An equal host keeps the current remote. A host of another class fails the assertion, and
		// the cast needs a ProtocolFactory.
		if (!host.equals(remote)) {
			if (host.getClass()!=remote.getClass()) {
				Checks.check(false,remote+" became "+host+" in "+this);
			}
			remote=(ProtocolFactory)host;
		}
	}

	/** The listen is ready, on the given address if known: the waiting tasks run. */
	final void listening(AddressNode bound) {
		AbstractEndpoint.deliver(this, null, bound);
		if (changeListener != null) component.scheduleFromAnyThread(changeListener);
		if (posted != null) {
			offerUrgent(posted);
			component.scheduleFromAnyThread(posted);
			posted = null;
		}
	}
	public final ProtocolFactory getBoundAddress() {
		return remote;
	}
	
	/**
	 * Sets the receiver of incoming connections.
	 */
	public final void attach(ConnectionReceiver r) {
		receiver=r;
	}

	public void handle(OctoBuffer q, ConnectionHandler dis) {
		component.checkThread();
		// Connections arriving after shutdown or before attach are reset.
		if (isShutdown() || receiver==null) {
			if (config.config.logBadClients) Log.recordWithLevel("Rejecting "+dis.getIncoming()+" --> "+remote+(isShutdown()?": server socket has shut down":": no receiver set"),15,"socksys");
			dis.reset();
			return;
		}
		// Receivers that are NetworkEvents are not logged here.
		if (config.config.logEnabled && !(receiver instanceof NetworkEvent)) {
			Log.recordWithLevel("Received "+dis.getIncoming()+" --> "+remote+" --> "+receiver,15,"socksys");
		}
		receiver.handle(q,dis);
	}
	
	public final ProtocolFactory getAddress() {
		return remote;
	}

	public final boolean isFilterable() {
		return false;
	}

	public final boolean isReady() {
		return isIdle();
	}

	public final boolean isStopped() {
		return isShutdown();
	}

	/** Runs r on the component once the listen is ready or has failed. */
	public final void post(Runnable r) {
		if (isIdle()) component.scheduleFromAnyThread(r);
		else {
			posted = r;
			offer(r);
		}
	}

	public final void notifyOnChange(Runnable r) {
		changeListener = r;
		offer(r);
		if (isIdle()) component.scheduleFromAnyThread(r);
	}

	public final void addListener(ConnectionReceiver r) {
		attach(r);
	}

	public final void close() {
		shutdown(40004);
	}

	void childFailed(AcceptTask task, String what) {
		Log.recordWithLevel(what + " failed on " + this + ": " + task.getResult(), 12, "socksys");
	}

	public void bound(PrefixBinding binding, String label, ProtocolFactory address) {
		onAddressChange(address);
		// Ready once the shared binding listens; it reports again when it becomes ready.
		if (binding.isIdle() && !isIdle()) listening(null);
	}

	public final void failed(int code, String message) {
		shutdown(Reasons.newReason(code, message));
	}

	public final void stopped(CodedMessage reason) {
		shutdown(reason);
	}

	public final void setUnbinder(PrefixUnbinder unbinder) {
		offer(unbinder);
	}

	/** Hook for a changed address of the inner listen. */
	public void onAddressChange(AddressNode updated) {}

	public void writeWithPrefix(OctoBuffer prefix, ConnectionHandler c) {
		if (prefix != null && c.write(prefix.sliceReadable()) != prefix.getDigestSize()) {
			Log.recordWithLevel("Could not write prefix on " + c, 12, "socksys");
			c.reset();
			return;
		}
		handle(null, c);
	}

	@Override
	public final void onEvent(SocketStream w) {
		super.onEvent(w);
	}
	
	/**
	 * @return The address listened on. This is equal to getBoundAddress().
	 */
	@Override
	public AddressNode target() {
		return getBoundAddress();
	}
}
