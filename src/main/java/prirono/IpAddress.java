/*
 * Keeps the raw 4- or 16-byte form of an address and derives the InetAddress, loopback test and
 * text from it. Equality and hashing compare the byte contents. Parsing takes a dotted quad, or
 * any string containing a colon, with optional brackets.
 */
package prirono;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;

import prirono.util.ContextException;

/** An IPv4 or IPv6 address without a port; only numeric literals are accepted. */
public final class IpAddress {
	public static final IpAddress LOOPBACK_V4 = new IpAddress(new byte[] {127, 0, 0, 1});

	private final byte[] bytes;

	IpAddress(byte[] bytes) {
		this.bytes = bytes;
	}

	public IpAddress(InetAddress address) {
		this(address.getAddress());
	}

	public IpAddress(String literal) throws ContextException {
		this(parse(literal));
	}

	private static byte[] parse(String s) throws ContextException {
		if (s == null) throw new ContextException("No IP address given");
		String t = s.trim();
		// Stripping the brackets lets "[::1]" parse the same way as "::1".
		if (t.startsWith("[") && t.endsWith("]")) t = t.substring(1, t.length() - 1);
		if (t.indexOf(':') >= 0) {
			// A literal with ':' is parsed by the JDK without any name lookup.
			try {
				return InetAddress.getByName(t).getAddress();
			} catch (UnknownHostException e) {
				throw new ContextException("Not an IP address: " + s);
			}
		}
		String[] parts = t.split("\\.", -1);
		if (parts.length != 4) throw new ContextException("Not an IP address: " + s);
		byte[] b = new byte[4];
		for (int i = 0; i < 4; i++) {
			// v stays -1 when a part is empty, longer than three characters or not numeric, so one
			// range check rejects all three cases.
			int v = -1;
			if (parts[i].length() > 0 && parts[i].length() <= 3) {
				try { v = Integer.parseInt(parts[i]); } catch (NumberFormatException e) {}
			}
			// The '+' test is needed because Integer.parseInt accepts "+12" as 12. A part of "-1"
			// parses to -1 and fails the range check.
			if (v < 0 || v > 255 || parts[i].charAt(0) == '+') throw new ContextException("Not an IP address: " + s);
			// Values above 127 wrap; 200 is stored as -56 but reads back as 200 through
			// InetAddress.
			b[i] = (byte) v;
		}
		return b;
	}

	public byte[] getBytes() {
		// Returns a copy, so callers cannot change the stored address.
		return bytes.clone();
	}

	public InetAddress toInetAddress() {
		try {
			return InetAddress.getByAddress(bytes);
		} catch (UnknownHostException e) {
			// getByAddress fails only when the array is not 4 or 16 bytes long.
			throw new IllegalStateException(e.toString());
		}
	}

	public boolean isLoopback() {
		return toInetAddress().isLoopbackAddress();
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof IpAddress && Arrays.equals(bytes, ((IpAddress) o).bytes);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(bytes);
	}

	@Override
	public String toString() {
		return toInetAddress().getHostAddress();
	}
}
