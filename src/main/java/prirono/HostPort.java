/*
 * Holds a host string and a port, built either directly, bracketing a bare IPv6 literal, or by
 * parsing text. Parsing splits at the colon after a closing bracket, or at the single colon of an
 * unbracketed host. With no colon it falls back to a caller-given port. Equality, hash, toString
 * and appendTo all use the stored host, brackets included.
 */
package prirono;

import prirono.util.ContextException;
import prirono.util.TextAppender;
import prirono.util.TextSink;
import prirono.util.XmlAttributes;

/**
 * A host name or address literal with a port; equality and hashing by both.
 */
public final class HostPort implements NetworkAddress, TextSink {
    private final String host;
    private final int port;

	public HostPort(String host, int port) {
        this.host = bracketIfIpv6(host);
        this.port = port;
    }

	public HostPort(String input) throws ContextException {
		this(-1, input);
	}

    /**
     * Parses "host:port", "[ipv6]:port", or a host without port when
     * {@code port} is not negative.
     */
	public HostPort(int port, String input) throws ContextException {
        int pos;
        // Bracketed form: a ']' at the end means no port, e.g. "[::1]" gives pos -1; otherwise the
        // character after ']' must be ':', e.g. "[::1]:80" gives pos 5 and host "[::1]".
        if (input.startsWith("[")) {
            final int e = input.indexOf(']');
            if (e < 0) throw new ContextException("No matching ] found in hostnamePort: " + input);
            if (e == input.length() - 1) {
                pos = -1; // no port
            } else {
                pos = e + 1;
                if (input.charAt(pos) != ':')
                    throw new ContextException(
                            "Must have : after ] in hostnamePort: " + input);
            }
        } else {
            // An unbracketed input may hold at most one colon, so "a:b:80" fails because its first
            // and last colons differ; a colon at index 0 leaves pos 0, so ":80" parses with an
            // empty host.
            pos = input.lastIndexOf(':');
            if (pos > 0) {
                if (pos != input.indexOf(':'))
                    throw new ContextException(
                            "Hostname without [] must not contain ':': " + input);
            }
        }
        if (pos < 0) {
            if (port < 0)
                throw new ContextException("No colon found hostnamePort: " + input);
            host = input;
		    this.port = port;
		} else {
            this.port = XmlAttributes.parseInt(input.substring(pos + 1));
            // The char cast keeps only the low 16 bits, so only 0 to 65535 come back unchanged;
            // 70000 or -1 fail here.
            if (this.port != (char) this.port) {
                throw new ContextException("Port " + this.port + " does not fit in 16 bits");
            }
            host = input.substring(0, pos);
        }
    }

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof HostPort)) return false;
		if (!host.equals(((HostPort) other).host) || port != ((HostPort) other).port)
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		return host.hashCode() + port;
	}

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    /**
     * Wraps only hosts that contain a colon and do not already start with '[': "::1" becomes
     * "[::1]", while "host1" and "[::1]" are returned as given.
     */
    public static String bracketIfIpv6(String host) {
        if (!host.startsWith("[") && host.indexOf(':') >= 0)
            return new StringBuilder("[").append(host).append("]").toString();
        else return host;
    }

    @Override
	public String toString() {
		return host + ":" + port;
	}

    @Override
    public TextAppender appendTo(TextAppender dest) {
        return dest.appendText(host).appendChar(':').appendInt(port);
    }
}
