/*
 * Converts between IpPort and java.net socket addresses, carrying the address and port across in
 * each direction.
 */
package prirono;

import java.net.InetSocketAddress;
import java.net.SocketAddress;

/** Converts between IpPort and the JDK's socket addresses. */
public final class SocketAddresses {
	private SocketAddresses() {}

	public static SocketAddress toSocketAddress(IpPort h) {
		return new InetSocketAddress(h.getAddress().toInetAddress(), h.getPort());
	}

	public static IpPort fromSocketAddress(SocketAddress a) {
		// The cast throws ClassCastException for any SocketAddress that is not an
		// InetSocketAddress.
		InetSocketAddress na = (InetSocketAddress) a;
		return new IpPort(na.getAddress().getAddress(), na.getPort());
	}
}
