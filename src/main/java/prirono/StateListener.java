package prirono;

/**
 * Continues a SourceReader when its channel can take more.
 */
final class StateListener implements TaskListener {
	private final SourceReader owner;

	StateListener(SourceReader owner) {
		this.owner = owner;
	}

	public void execute() {
		owner.execute();
	}
}
