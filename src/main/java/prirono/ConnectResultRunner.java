/*
 * Delivers the connecting stream's current reason, wrapped as a StatusEvent, to the socket that a
 * ClientConnect task opened.
 */
package prirono;

public class ConnectResultRunner implements Runnable {

    final ClientConnect connect;
    private final ConnectingStream stream;

    ConnectResultRunner(ClientConnect connect, ConnectingStream stream) {
        this.connect = connect;
        this.stream = stream;
    }

    public void run() {
        connect.socket.deliver(StatusEvent.of(stream, stream.getReason()));
    }
}
