package prirono;

import java.util.Map;

/**
 * A named thread of the framework.
 */
public class OctoThread extends Thread {
	public OctoThread(String name) {
		super(name);
	}

	public static String currentThreadName() {
		return Thread.currentThread().getName();
	}

	/** The component the current thread works for, or "" outside a component's thread. */
	public static String currentName() {
		Thread t = Thread.currentThread();
		// String.valueOf turns a null owner into the text "null".
		return t instanceof WorkerThread ? String.valueOf(WorkerThread.getOwner((WorkerThread) t)) : "";
	}

	/** Name, state and stack of every live OctoThread. */
	public static String listThreads() {
		StringBuilder b = new StringBuilder();
		for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
			// Threads that are not OctoThreads, plain Java threads included, are left out of the
			// listing.
			if (!(e.getKey() instanceof OctoThread)) continue;
			b.append(e.getKey().getName()).append(" in state ").append(e.getKey().getState()).append('\n');
			for (StackTraceElement s : e.getValue()) b.append("\tat ").append(s).append('\n');
		}
		return b.toString();
	}
}
