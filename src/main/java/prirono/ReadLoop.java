/*
 * Reads from the owner's source into its buffer until a read returns nothing, enough bytes arrive
 * or the owner shuts down. It finishes the owner with 40103 at end of stream and with 40001 once
 * the minimum is met.
 */
package prirono;

public class ReadLoop implements ReadHandler {

	final ReadOperation owner;

	ReadLoop(ReadOperation owner) {
		this.owner = owner;
	}

	public void execute() {
		while (true) {
			int read = ReadOperation.getSource(owner).read(ReadOperation.bufferOf(owner), ReadOperation.getMaxBytes(owner));
			if (read < 0) {
				ReadOperation.finishWith(owner, 40103);
				return;
			}
			if (read == 0) break;

			// The read appended to the buffer; what is still needed and what may still be read shrink.
			ReadOperation.setMinBytes(owner, ReadOperation.getMinBytes(owner)-read);
			ReadOperation.setMaxBytes(owner, ReadOperation.getMaxBytes(owner)-read);
			owner.onComplete();
			if (ReadOperation.getMinBytes(owner) <= 0) {
				ReadOperation.finishWith(owner, 40001);
				return;
			}
			if (owner.isShutdown()) {
				return;
			}

		}
		// Covers a minimum already at or below zero when the first read returns nothing.
		if (ReadOperation.getMinBytes(owner) <= 0) {
			ReadOperation.finishWith(owner, 40001);
		}
	}
}
