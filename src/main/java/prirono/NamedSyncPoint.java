package prirono;

/**
 * A sync point that describes itself by its object and name.
 */
final class NamedSyncPoint extends SyncPoint {
	private final Object lock;
	private final String name;

	NamedSyncPoint(Object lock, String name) {
		this.lock = lock;
		this.name = name;
	}

	public String toString() {
		// A null name falls back to the word SyncPoint. For example, name db and lock L give
		// db(L).
		return name == null ? "SyncPoint(" + lock + ")" : name + "(" + lock + ")";
	}
}
