package prirono;

/**
 * The handlers an AbstractLinkable has set on one source.
 */
final class ListenerRegistration {
	private final AbstractLinkable owner;
	private final TaskQueue source;

	public ReadHandler readHandler;

	public WriteHandler writeHandler;

	ListenerRegistration(AbstractLinkable owner, TaskQueue source) {
		this.owner = owner;
		this.source = source;
	}

	/** Sets the stored handlers on the source again. */
	void refresh() {
		// The casts require a ChannelGroup source when a read handler is set, and an OutputChannel
		// source when a write handler is set.
		if (readHandler != null) ((ChannelGroup)source).addHandler(readHandler);
		if (writeHandler != null) ((OutputChannel)source).addListener(writeHandler);
	}

	public String toString() {
		return "handlers of " + owner + " on " + source;
	}
}
