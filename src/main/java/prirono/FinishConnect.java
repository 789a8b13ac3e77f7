/*
 * Runs when a pending non-blocking connect becomes ready. It first queues the hook urgently on the
 * stream, then tries to complete the connect. When the connect completes, it unregisters itself
 * and hands the socket to the stream. An IOException fails the stream with 40100 and closes the
 * socket.
 */
package prirono;

import java.io.IOException;

public class FinishConnect implements Runnable {

    final ClientConnect connect;
    private final ConnectingStream stream;
    private final Runnable hook;

    FinishConnect(ClientConnect connect, ConnectingStream stream,
            Runnable hook) {
        this.connect = connect;
        this.stream = stream;
        this.hook = hook;
    }

    public void run() {
        stream.offerUrgent(hook);

        try {
            if (connect.socket.finishConnect()) {
                connect.socket.removeConnectListener(this);
                stream.onConnected(connect.socket);
            }
        } catch (IOException ex) {
            stream.failWithStatus(Reasons.newReason(40100,
                    "finishConnect(): " + ex.getMessage()));
            connect.socket.close();
        }
    }
}
