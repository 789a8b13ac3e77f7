package prirono;

import prirono.util.OctoBuffer;

public class CallbackAdapter implements Completable {
    private final ConnectionHandler socket;
    private final OctoBuffer quota;

    /**
     * Sockets.finish is deferred until execute runs.
     */
    CallbackAdapter(ConnectionHandler socket, OctoBuffer quota) {
        this.socket = socket;
        this.quota = quota;
    }

    @Override
    public void execute() {
        Sockets.finish(socket, quota);        
    }
}
