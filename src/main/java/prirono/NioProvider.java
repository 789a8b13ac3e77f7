/*
 * Opens java.nio client channels, listening channels and selectors, and wraps each in the
 * framework's own types.
 */
package prirono;

import java.io.IOException;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;

import prirono.platform.PlatformBase;

/** The java.nio implementation of the channels and selectors. */
public final class NioProvider extends PlatformBase {
	public Transport newTransport() throws IOException {
		return new NioChannel(SocketChannel.open(), false);
	}

	public Transport openTransport(boolean reuse, IpPort bind) throws IOException {
		Transport t = newTransport();
		// Address reuse is set before bind, because the setting affects only a later bind.
		t.setReuseAddress(reuse);
		if (bind != null) {
			try {
				t.bind(bind);
			} catch (IOException e) {
				// Closing the channel on a failed bind stops it from leaking before the error is
				// rethrown. With a null bind the channel is returned unbound.
				t.close();
				throw e;
			}
		}
		return t;
	}

	public SocketOpener openSocket(IpPort address, boolean reuse) throws IOException {
		ServerSocketChannel ch = ServerSocketChannel.open();
		try {
			// Uses the same order and cleanup as openTransport, here for a listening socket.
			ch.socket().setReuseAddress(reuse);
			ch.socket().bind(SocketAddresses.toSocketAddress(address));
		} catch (IOException e) {
			ch.close();
			throw e;
		}
		return new NioServerChannel(ch);
	}

	public SelectorBase openSelector() throws IOException {
		return new NioSelectorPoller(this, Selector.open());
	}

	@Override
	public String toString() {
		return "java.nio";
	}
}
