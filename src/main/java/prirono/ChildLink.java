package prirono;

import prirono.util.HashMix;

/**
 * Links a child to its parent: run by the parent's shutdown, it stops the child; run by the
 * child's completion, it removes the child from the parent.
 */
final class ChildLink implements Runnable {
	private final ShutdownBase parent;
	private final TaskQueue child;

	ChildLink(ShutdownBase parent, TaskQueue child) {
		this.parent = parent;
		this.child = child;
	}

	public void run() {
		// The child has closed, so the link is spent and is removed from a parent that is not
		// shutting down.
		if (child.isClosed()) {
			if (!parent.isShutdown()) parent.removeTask(this);
			return;
		}
		// Offered again to the child, so the link runs once more when the child closes and removes
		// itself then.
		child.offerUrgent(this);
		StatusEvent cause = parent.childShutdown();
		if (child instanceof Shutdownable) parent.cancelChild((Shutdownable)child, cause);
		else if (child instanceof StatusListener) ((StatusListener)child).onEvent(cause.withNote("nevermind ", parent));
	}

	/**
	 * hashCode and equals depend only on the two instances, so equal links hash alike.
	 */
	public int hashCode() {
		return HashMix.hashIntPair(parent.hashCode(), child.hashCode());
	}

	/** Equal when parent and child are the same instances. */
	public boolean equals(Object other) {
		if (!(other instanceof ChildLink)) return false;
		ChildLink e = (ChildLink)other;
		return e.parent == parent && e.child == child;
	}

	public String toString() {
		return "[[" + child + " is a child of " + parent + "]]";
	}
}
