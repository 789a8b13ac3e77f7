/*
 * Describes one way to try a connection and prints it in a short form. Every field is final, and
 * the only constructor fixes the flags to pure TCP with HTTP/1.0 and 1.1 allowed and delay
 * allowed, with no proxy, auth or local address; only the child list varies. DIRECT is the shared
 * instance with no children and prints as "direct".
 */
package prirono;

import prirono.platform.AuthInfo;
import prirono.util.CharArrayBuilder;

/**
 * <p> Things we will try for connecting.
 */
public final class ConnectionOptions
{
    public final boolean pureTcp;
    public final boolean http10;
    public final boolean http11;
    public final boolean delayAllowed;
    public final boolean proxyTunnel;
    public final boolean httpProxy;
    public final AuthInfo auth;
    public final IpPort proxyHost;
    public final TcpAddress localAddress;
    final ConnectionOptions[] children;

    public static final ConnectionOptions DIRECT = new ConnectionOptions(null);

    ConnectionOptions(final ConnectionOptions[] children) {
        pureTcp = true;
        http10 = true;
        http11 = true;
        delayAllowed = true;
        proxyTunnel = false;
        httpProxy = false;
        auth = null;
        proxyHost = null;
        localAddress = null;
        this.children = children;
    }

    @Override
    public String toString() {
        if (this == DIRECT) {
            return "direct";
        }

        final CharArrayBuilder b = new CharArrayBuilder();
        if (children != null) {
            for (final ConnectionOptions child : children) {
                // The first child opens the list with '[' because the builder is still empty, and
                // later ones are preceded by ','. For example, two children print as "[a,b]".
                b.appendChar(b.isEmpty() ? '[' : ',').appendObject(child);
            }
            return b.appendChar(']').toString();
        } else {
            if (pureTcp) {
                b.appendText("/pureTcp");
            }
            if (http10) {
                b.appendText("/http10");
            }
            if (http11) {
                b.appendText("/http11");
            }
            // The "/delay" tag is added when delay is not allowed, which is the opposite sense of
            // the other flags.
            if (!delayAllowed) {
                b.appendText("/delay");
            }
            if (auth != null) {
                b.appendText("/auth");
            }
            if (proxyTunnel) {
                b.appendText(new StringBuilder().append("/proxytunnel:").append(proxyHost).toString());
            }
            if (httpProxy) {
                b.appendText(new StringBuilder().append("/httpproxy:").append(proxyHost).toString());
            }
            if (localAddress != null) {
                b.appendText(new StringBuilder().append("/local:").append(localAddress).toString());
            }
            // This returns early because an empty builder would make substring(1) below fail.
            if (b.getLength() == 0) {
                return "noconnection";
            }
        }
        // Only the flag branch reaches this line. It drops the leading '/', so the constructor
        // defaults print as "pureTcp/http10/http11".
        return b.toString().substring(1);
    }
}
