package prirono;

import java.io.IOException;

/**
 * Runs when the socket reports connect readiness and completes a pending non-blocking connect.
 */
public class FinishConnect implements Runnable {

    final ClientConnect connect;
    private final ConnectingStream dispatcher;
    private final Runnable onSuccess;

    FinishConnect(ClientConnect ownerObj, ConnectingStream dispatcher,
            Runnable onSuccess) {
        this.connect = ownerObj;
        this.dispatcher = dispatcher;
        this.onSuccess = onSuccess;
    }

    public void run() {
        // The hook is removed first so that a later shutdown of the stream is not delivered to
        // this socket.
        dispatcher.offerUrgent(onSuccess);

        try {
            // A false result keeps this listener registered, so the check repeats on the next
            // readiness event.
            if (connect.socket.finishConnect()) {
                connect.socket.removeConnectListener(this);
                dispatcher.onConnected(connect.socket);
            }
        } catch (IOException ex) {
            // On failure the stream fails with code 40100 and the socket is closed.
            dispatcher.failWithStatus(Reasons.newReason(40100,
                    "finishConnect(): " + ex.getMessage()));
            connect.socket.close();
        }
    }
}
