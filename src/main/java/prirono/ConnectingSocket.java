/*
 * Tracks one client connection attempt, which ends either by handing over a connected socket or by
 * shutting down with a failure status. Subclasses call socketConnected when a socket is ready. It
 * stores the socket and shuts this object down with the ok code 40001, after which getStream
 * returns the socket. The fail methods first change unexpected inputs: a non-shutdown code becomes
 * 40029 and the ok status becomes an internal error. onResult later shuts down with the given
 * event, releases the socket and clears the field.
 */
package prirono;

/**
 * Client-side connection attempt that delivers a connected socket.
 */
public abstract class ConnectingSocket
        extends DelegatingChannel
        implements SocketProducer, ResultCallback {

    /**
     * The body is empty, so calling start has no effect.
     */
    public final void start() {
    }

    public final void setEndpoint(AddressNode endpoint) {
        this.endpoint = endpoint;
    }

    /**
     * Fail with the given shutdown code; other codes are replaced by a generic
     * error.
     */
    public final void failWithCode(int r) {
        // Codes outside 40000 to 69999 are not shutdown codes; for example 10004 is logged at
        // level 5 and replaced by 40029.
        if (!StatusCodes.isShutdownCode(r)) {
            Log.recordWithLevel(this + " tries to fail with strange status: "
                    + StatusCodes.describe(r), 5, "socksys");
            r = 40029;
        }
        failWithStatus(Reasons.reasonFor(r));
    }

    /**
     * Fail with the given status; the ok status is replaced by an internal
     * error.
     */
    public final void failWithStatus(CodedMessage r) {
        // The check compares references, so only the shared okStatus instance is replaced, not a
        // separately built message with the same content.
        if (r == StandardStatus.okStatus) {
            Log.recordWithLevel(this + " tries to fail with strange status: " + r,
                    5, "socksys");
            r = StandardStatus.internalError;
        }
        shutdown(r);
    }

    public final void completeWith(StatusSource ep, String errHeader) {
        // Only a source that has shut down without succeeding passes its status on; a succeeded or
        // still-running source is logged, and this shuts down with 40029 instead.
        if (ep.isSucceeded() || !ep.isShutdown()) {
            Log.recordWithLevel(this + " tries to fail with strange status: "
                    + ep.getMessage(), 5, "socksys");
            shutdownWithCode(40029);
            return;
        }
        shutdownFrom(ep, errHeader);
    }

    protected ConnectingSocket(SocketContext context, AddressNode peer) {
        super(context.component);
        this.context = context;
        this.endpoint = peer;
    }
    public final SocketContext context;
    private ConnectionHandler socket;
    protected AddressNode endpoint;

    /**
     * Call this method to deliver the socket.
     */
    protected final void socketConnected(ConnectionHandler socket) {
        if (this.socket != null) {
            Checks.check(false, this + " completed twice: " + socket + " then " + this.socket);
        }
        // If this attempt was already shut down, the late socket is stopped rather than kept.
        if (isShutdown()) {
            Log.recordWithLevel("Aborted connection attempt succeeded: stopping " + socket,
                    15, "socksys");
            socket.stop();
            return;
        }
        // A socket that has already shut down becomes this attempt's failure through completeWith.
        if (socket.isShutdown()) {
            completeWith(socket, "socket");
            return;
        }
        this.socket = socket;

        if (context.system.config.logEnabled) {
            Log.recordWithLevel("Connection completed: for " + endpoint + " use " + socket,
                    15, "socksys");
        }
        // Shutting down with 40001 marks success, and the socket stays in the field for getStream
        // until onResult clears it.
        shutdownWithCode(40001);
    }

    public final void onResult(StatusEvent result) {
        shutdown(result);
        // release is given the socket before the field is set to null, so these steps must stay in
        // this order.
        release(socket, result);
        this.socket = null;
    }

    /** The connected socket, once this has succeeded. */
    public final ConnectionHandler getStream() {
        return socket;
    }

    @Override
    public final String toString() {
        return "ConnectingSocket:" + endpoint;
    }
}
