package prirono;

/**
 * Delivers the connecting stream's shutdown result to the socket of a pending connect.
 */
public class ConnectResultRunner implements Runnable {

    final ClientConnect connect;
    private final ConnectingStream scheduler;

    ConnectResultRunner(ClientConnect connect, ConnectingStream scheduler) {
        this.connect = connect;
        this.scheduler = scheduler;
    }

    public void run() {
        connect.socket.deliver(StatusEvent.of(scheduler, scheduler.getReason()));
    }
}
