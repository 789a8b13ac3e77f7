package prirono;

import java.io.IOException;

/**
 * A Selectable that can create its own transport.
 */
public interface SocketOpener
        extends TcpSocketAdapter {

    /**
     * Create the transport for this socket.
     */
    Transport openSocket() throws IOException;

    /** The bound local address. */
    IpPort getAddress();
}
