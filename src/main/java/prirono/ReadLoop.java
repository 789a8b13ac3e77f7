package prirono;

public class ReadLoop implements Completable {

	final ReadState owner;

	ReadLoop(ReadState owner) {
		this.owner = owner;
	}

	public void execute() {
		while (true) {
			// Reads until the reader returns a negative value (end of data), 0 (nothing more for
			// now), or the limit is done.
			int read = ReadState.getReader(owner).read(ReadState.getPosition(owner), ReadState.getAvailable(owner));
			if (read < 0) {
				ReadState.setStatus(owner, 40103);
				return;
			}
			if (read == 0) break;

			// The position is set from remaining minus read, not advanced from the old position.
			ReadState.setPosition(owner, ReadState.getRemaining(owner)-read);
			ReadState.setAvailable(owner, ReadState.getAvailable(owner)-read);
			owner.advance();
			if (ReadState.getRemaining(owner) <= 0) {
				ReadState.setStatus(owner, 40001);
				return;
			}
			if (owner.isFinished()) {
				return;
			}

		}
		// Reached only when a read returned 0; the status is set only if nothing remains.
		if (ReadState.getRemaining(owner) <= 0) {
			ReadState.setStatus(owner, 40001);
		}
	}
}
