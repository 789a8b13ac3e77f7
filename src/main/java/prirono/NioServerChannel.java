/*
 * Wraps a java.nio listening channel. Each accepted connection becomes a transport, and the local
 * address is converted to the framework's address type.
 */
package prirono;

import java.io.IOException;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.channels.spi.AbstractSelectableChannel;

/** A listening java.nio channel. */
final class NioServerChannel extends SelectableChannelBase implements SocketOpener {
	private final ServerSocketChannel channel;

	NioServerChannel(ServerSocketChannel channel) {
		this.channel = channel;
	}

	/** The accepted connection, or null when none is pending. */
	public Transport openSocket() throws IOException {
		// In non-blocking mode, accept returns null when no connection is pending, and this method
		// passes that null on.
		SocketChannel ch = channel.accept();
		return ch == null ? null : new NioChannel(ch, true);
	}

	public IpPort getAddress() {
		// The local address is null while the socket is unbound.
		java.net.SocketAddress a = channel.socket().getLocalSocketAddress();
		return a == null ? null : SocketAddresses.fromSocketAddress(a);
	}

	@Override
	AbstractSelectableChannel getChannel() {
		return channel;
	}

	@Override
	public String toString() {
		return "NIO server " + getAddress();
	}
}
