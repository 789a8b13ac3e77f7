package prirono;

import prirono.util.HashMix;

/**
 * Links a child to its parent: run by the parent's shutdown, it stops the child; run by the
 * child's completion, it removes the child from the parent.
 */
final class ShutdownEvent implements Runnable {
	private final ShutdownBase parent;
	private final TaskQueue child;

	ShutdownEvent(ShutdownBase parent, TaskQueue child) {
		this.parent = parent;
		this.child = child;
	}

	public void run() {
		if (child.isClosed()) {
			if (!parent.isShutdown()) parent.removeTask(this);
			return;
		}
		child.offerUrgent(this);
		StatusEvent cause = parent.childShutdown();
		if (child instanceof Shutdownable) parent.cancelChild((Shutdownable)child, cause);
		else if (child instanceof StatusListener) ((StatusListener)child).onEvent(cause.withNote("nevermind ", parent));
	}

	public int hashCode() {
		return HashMix.hashIntPair(parent.hashCode(), child.hashCode());
	}

	/** Equal when parent and child are the same instances. */
	public boolean equals(Object other) {
		if (!(other instanceof ShutdownEvent)) return false;
		ShutdownEvent e = (ShutdownEvent)other;
		return e.parent == parent && e.child == child;
	}

	public String toString() {
		return "[[" + child + " is a child of " + parent + "]]";
	}
}
