package prirono;

/** Closes a PrefixBinding whose last prefix has been unbound. */
public class DetachTask implements Runnable {
	final PrefixBinding owner;

	DetachTask(PrefixBinding owner) {
		this.owner = owner;
	}

	public void run() {
		// Shuts down only when detachIfEmpty returns non-null.
		if (PrefixBinding.detachIfEmpty(owner) != null) owner.shutdown(40004);
	}
}
