package prirono;

import java.util.ArrayList;

/** Keeps a few byte arrays of one size for reuse. */
public final class BufferPool {
	private final int size;
	private final ArrayList<byte[]> free = new ArrayList<byte[]>();

	public BufferPool(int size) {
		this.size = size;
	}

	public synchronized byte[] acquire() {
		// A reused array keeps its old contents; only new arrays start zeroed.
		return free.isEmpty() ? new byte[size] : free.remove(free.size() - 1);
	}

	public synchronized void release(byte[] b) {
		// At most 8 arrays are kept, and further ones are left to the collector.
		if (free.size() < 8) free.add(b);
	}
}
