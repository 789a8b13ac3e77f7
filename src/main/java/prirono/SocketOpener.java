package prirono;

import java.io.IOException;

/**
 * A Selectable that can create its own transport.
 */
public interface SocketOpener
        extends prirono.Selectable {

    /**
     * Create the transport for this socket.
     */
    Transport openSocket() throws IOException;
}
