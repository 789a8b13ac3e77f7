/*
 * Keeps one TcpSelector per component in a map that is locked on itself. listen opens a server
 * socket on the component's selector and returns a FilterBase tied to it. connect starts a
 * ClientConnect on that selector. A failure to get a selector or to bind is not thrown; instead it
 * ends the returned filter or the stream with a reason code.
 */
package prirono;

import java.io.IOException;

import prirono.collections.util.HashMap;

/** The java.nio TCP socket system: one TcpSelector per component. */
public final class NioTcpFactory implements TcpFactory {
	final ConnectionFactory factory;
	private final HashMap selectors = new HashMap();

	public NioTcpFactory(ConnectionFactory factory) {
		this.factory = factory;
	}

	/** The selector of the component, made when first needed. */
	TcpSelector selectorOf(SyncTSComponent component) throws IOException {
		synchronized (selectors) {
			TcpSelector s = (TcpSelector) selectors.get(component);
			// A shut-down selector is not handed out again; a new selector takes its place in the
			// map.
			if (s == null || s.isShutdown()) {
				s = new TcpSelector(this, component);
				selectors.put(component, s);
			}
			return s;
		}
	}

	void removeSelector(TcpSelector s) {
		synchronized (selectors) {
			// The entry is removed only while the map still holds this selector, so a stopped
			// selector cannot drop the one that replaced it.
			if (selectors.get(s.component) == s) selectors.remove(s.component);
		}
	}

	public ConnectionHandle listen(SocketContext context, TcpAddress on) {
		FilterBase filter = new FilterBase(context, on);
		ListeningSocket server;
		try {
			server = selectorOf(context.component).openServer(on.address, on.reuseAddr);
		} catch (IOException e) {
			Log.recordWithLevel("Cannot listen on " + on + ": " + e, 15, "osf2tcp");
			// The filter is returned already shut down with code 40106, so the caller learns of
			// the failure through the filter.
			filter.shutdown(Reasons.newReason(40106, e.getMessage()));
			return filter;
		}
		// The listen and the filter end together, and the filter learns the address actually bound.
		filter.offer(prirono.util.Runnables.stopAction(server));
		server.offer(prirono.util.Runnables.stopAction(filter));
		// The address passed on is the one the server socket actually bound, which can differ from
		// the requested address.
		filter.listening(new TcpAddress(server.getLocalAddress(), on.reuseAddr));
		server.addAcceptListener(new AcceptStarter(filter, server));
		return filter;
	}

	public void connect(IpPort bind, boolean reuse, TcpAddress target, ConnectingStream stream) {
		SyncTSComponent component = stream.context.component;
		TcpSelector selector;
		try {
			selector = selectorOf(component);
		} catch (IOException e) {
			// The stream fails with code 40102 and no connect attempt is started.
			stream.failWithStatus(Reasons.newReason(40102, e.getMessage()));
			return;
		}
		new ClientConnect(this, component, "connect", bind, selector, reuse, target, stream).start();
	}

	@Override
	public String toString() {
		return "TCP sockets on " + factory;
	}
}
