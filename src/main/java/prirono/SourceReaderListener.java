package prirono;

/**
 * Continues a SourceReader when its channel can take more.
 */
final class SourceReaderListener implements WriteHandler {
	private final SourceReader owner;

	SourceReaderListener(SourceReader owner) {
		this.owner = owner;
	}

	public void execute() {
		// Resumes the owner on write readiness; this listener keeps no state.
		owner.execute();
	}
}
