/*
 * When run, logs that it gave up waiting for the peer's FIN on the held connection, then closes
 * that connection with the closer's FIN timeout value.
 */
package prirono;

public class SocketCloserTask implements Runnable {
    private final ConnectionHandler socket;

    SocketCloserTask(ConnectionHandler socket) {
        this.socket = socket;
    }

    /**
     * Logs at level 12, then closes the socket with SocketCloser.finTimeout().
     */
    @Override
    public void run() {
        Log.recordWithLevel("CarefulSocketCloser gives up waiting for FIN on " + socket,
                12, "socksys");
        socket.close(SocketCloser.finTimeout());
    }
}
