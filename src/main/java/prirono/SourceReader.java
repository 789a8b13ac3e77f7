package prirono;

import prirono.util.DataInput;

/**
 * Reads from a source into a channel until the source is exhausted or nothing more can be read.
 * When the source is exhausted, the result code chosen by {@link #setMode(boolean)} is applied.
 */
public final class SourceReader extends AbstractLinkable {
    private final DataInput source;
	private int resultCode = 40001;
    private final OutputChannel channel;
	private long bytesRead;
	private boolean closeOnDone;
	public Runnable onDone;
	
	
	/**
	 * When closeOnDone is set, the channel is registered up front so it can be torn down once the
	 * source is exhausted.
	 */
	public SourceReader(OutputChannel channel, DataInput source, boolean closeOnDone) {
		super(channel.getOwner());
		this.channel = channel;
		this.source = source;
        registerChild(channel);
		this.closeOnDone = closeOnDone;
		if (closeOnDone) addChild(channel);
	}
	
	public SourceReader(OutputChannel channel, DataInput source) {
		this(channel, source, false);
	}

	/**
	 * Chooses the code applied on exhaustion: 10006 (pause) when more may follow, otherwise 40001;
	 * then retries a paused read.
	 */
	public final void setMode(boolean thereIsMore) {
		resultCode = thereIsMore ? 10006 : 40001;
		resume();
	}

	public final long getBytesRead() {
		return bytesRead;
	}

    /**
     * Only re-runs when the status is 10006; any other status leaves the reader untouched.
     */
    public final void resume() {
		if (code == 10006) {
			execute();
		}
	}

    /**
     * Drains until the source is exhausted. A non-positive count stops early with 10000, meaning
     * wait for more data; bytesRead only grows by positive counts.
     */
    public int readAvailable() {
        while (!source.isReadableEmpty()) {
            
            int count = channel.send(source);
            if (count <= 0) return 10000;
			else bytesRead += count;
        }
		return resultCode;
    }

    @Override
    protected final void execute() {
		// Shutdown codes end the reader; other codes are applied and, on 10000, the listener is
		// registered to resume later.
		int result = readAvailable();
		if (StatusCodes.isShutdownCode(result))
			handleResult(result);
		else {
			setStatus(result);
			if (code == 10000)
				attachSource(channel, listener);
		}
	}

	/**
	 * Teardown runs only for 40001 with closeOnDone; the status is set in every case.
	 */
	private void handleResult(int code) {
		if (code == 40001 && closeOnDone) {
			channel.shutdownOutput();
			removeChild(channel);
			detachSource(channel, listener);
			SocketCloser.close(channel);
		}
		shutdown(code);
	}

	private final WriteHandler listener = new SourceReaderListener(this);

}
