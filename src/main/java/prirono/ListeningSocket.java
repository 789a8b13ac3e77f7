/*
 * Wraps a server-side socket opener for the TCP selector; accept asks the opener for a new
 * transport and wraps any it gets as an already-connected WrappedSocket owned by the same
 * selector.
 */
package prirono;

import java.io.IOException;

/**
 * A Selector adaptor for an underlying ServerSocketChannel.
 */
public final class ListeningSocket extends SocketBase {
    private SocketOpener server;
	final TcpSelector owner;

    ListeningSocket(TcpSelector owner,
            SocketOpener server) throws IOException {
        super(owner, server);
		this.owner = owner;
        this.server = server;
    }

    public ConnectionHandler accept() throws IOException  {
        final Transport result = server.openSocket();
        if (result == null) return null;
        return new WrappedSocket(owner, result, true);
    }

    public IpPort getLocalAddress() {
        return server.getAddress();
    }

    @Override
    public String toString() {
        return "ListeningSocket:" + server;
    }
}
