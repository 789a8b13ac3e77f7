package prirono;

public class PipelineStep implements Runnable {
    final ConnectingStream pipeliner;
    private final SourceReader source;
    private final ConnectionHandler socket;

    PipelineStep(ConnectingStream pipeliner, SourceReader source, ConnectionHandler socket) {
        this.pipeliner = pipeliner;
        this.source = source;
        this.socket = socket;
    }

    @Override
    public void run() {
        // When the prefix was written the socket is handed over; otherwise the attempt is aborted and any
        // stream is reset.
        if (source.isSucceeded()) {
            ConnectingStream.connectWith(pipeliner, socket);
        } else {
            Log.recordWithLevel("Failed connect to " + ConnectingStream.getHandler(pipeliner) + ": piper shut down "
                    + source.getMessage(), 15, "socksys");
            pipeliner.completeWith(source, "pipeliner");
            if (ConnectingStream.getStreamOf(pipeliner) != null) ConnectingStream.getStreamOf(pipeliner).reset();
        }
    }
}
