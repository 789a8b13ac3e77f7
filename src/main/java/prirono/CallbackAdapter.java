/*
 * Read handler that holds a socket and a buffer and, on each execute, passes both to
 * SocketCloser.retryClose.
 */
package prirono;

import prirono.util.OctoBuffer;

public class CallbackAdapter implements ReadHandler {
    private final ConnectionHandler socket;
    private final OctoBuffer quota;

    /**
     * SocketCloser.retryClose is deferred until execute runs.
     */
    CallbackAdapter(ConnectionHandler socket, OctoBuffer quota) {
        this.socket = socket;
        this.quota = quota;
    }

    @Override
    public void execute() {
        SocketCloser.retryClose(socket, quota);        
    }
}
