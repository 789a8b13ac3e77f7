package prirono;

import java.net.InetSocketAddress;
import java.net.SocketAddress;

/** Converts between ProxyHost and the JDK's socket addresses. */
public final class SocketAddresses {
	private SocketAddresses() {}

	public static SocketAddress toSocketAddress(ProxyHost h) {
		return new InetSocketAddress(h.getAddress().toInetAddress(), h.getPort());
	}

	public static ProxyHost fromSocketAddress(SocketAddress a) {
		InetSocketAddress na = (InetSocketAddress) a;
		return new ProxyHost(na.getAddress().getAddress(), na.getPort());
	}
}
