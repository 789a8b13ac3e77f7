package prirono;

import prirono.util.OctoBuffer;

/** An endpoint that receives incoming connections for a remote address and hands them to a receiver. */
public class FilterBase extends AbstractSocketEndpoint implements ConnectionHandle {
	private final SocketSystem config;
	private ProtocolFactory remote;
	private EventHandler receiver;
	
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
				Assertion.check(false,remote+" became "+host+" in "+this);
			}
			remote=(ProtocolFactory)host;
		}
	}
	public final ProtocolFactory getSession() {
		return remote;
	}
	
	/**
	 * Sets the receiver of incoming connections.
	 */
	public final void attach(EventHandler r) {
		receiver=r;
	}

	public void receive(OctoBuffer q, ConnectionHandler dis) {
		component.checkThread();
		// Connections arriving after shutdown or before attach are reset.
		if (isShutDown() || receiver==null) {
			if (config.config.logRejected) Log.recordWithLevel("Rejecting "+dis.getIncoming()+" --> "+remote+(isShutDown()?": server socket has shut down":": no receiver set"),15,"socksys");
			dis.reset();
			return;
		}
		// Receivers that are NetworkEvents are not logged here.
		if (config.config.logReceived && !(receiver instanceof NetworkEvent)) {
			Log.recordWithLevel("Received "+dis.getIncoming()+" --> "+remote+" --> "+receiver,15,"socksys");
		}
		receiver.handle(q,dis);
	}
	
	@Override
	public final void onEvent(SocketStream w) {
		super.onEvent(w);
	}
	
	/**
	 * @return The remote address. This is equal to getSession().
	 */
	@Override
	public AddressNode target() {
		return getSession();
	}
}
