package prirono;

import java.io.ByteArrayOutputStream;

/** An IP address and a TCP port. */
public final class IpPort {
	private final IpAddress address;
	private final int port;

	public IpPort(IpAddress address, int port) {
		this.address = address;
		this.port = port;
	}

	/** The IPv4 address is given as a big-endian int. */
	public IpPort(int ipv4, int port) {
		// Example: 0x7f000001 becomes the bytes 127, 0, 0, 1, most significant byte first.
		this(new IpAddress(new byte[] {(byte) (ipv4 >>> 24), (byte) (ipv4 >>> 16), (byte) (ipv4 >>> 8), (byte) ipv4}), port);
	}

	public IpPort(byte[] address, int port) {
		// The array is cloned, so later changes the caller makes to it do not reach this address.
		this(new IpAddress(address.clone()), port);
	}

	public IpAddress getAddress() {
		return address;
	}

	public String getHost() {
		return address.toString();
	}

	public int getPort() {
		return port;
	}

	public boolean matches(IpPort other) {
		return other != null && port == other.port && address.equals(other.address);
	}

	/** The packed address followed by the port in two bytes, big-endian. */
	public byte[] toBytes() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] a = address.getBytes();
		out.write(a, 0, a.length);
		// Only the low 16 bits of the port are written. For example, port 8080 gives the bytes
		// 0x1F, 0x90.
		out.write(port >>> 8);
		out.write(port);
		return out.toByteArray();
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof IpPort && matches((IpPort) o);
	}

	@Override
	public int hashCode() {
		return address.hashCode() * 31 + port;
	}

	@Override
	public String toString() {
		return HostPort.bracketIfIpv6(getHost()) + ":" + port;
	}
}
