package prirono;

import java.util.ArrayList;

/**
 * Tasks of an application that wait until its background actions start; then they run on the
 * background component.
 */
public final class EventGroup implements Task {
	private final XmlApplication app;

	/** Null once the group has started. */
	private ArrayList pending = new ArrayList();

	EventGroup(XmlApplication app) {
		this.app = app;
	}

	public void post(Task task) {
		synchronized (this) {
			if (pending != null) {
				pending.add(task);
				return;
			}
		}
		// Once the group has started, tasks go to the scheduler, outside the lock.
		app.getScheduler().scheduleFromAnyThread(task);
	}

	/** Starts the group: runs the tasks posted so far. */
	public void run() {
		ArrayList tasks;
		synchronized (this) {
			tasks = pending;
			pending = null;
		}
		// The tasks run outside the lock, so a task that posts here gets scheduled. A second run
		// finds null and does nothing.
		if (tasks != null)
			for (int i = 0; i < tasks.size(); i++) ((Task)tasks.get(i)).run();
	}

	public long getTime() {
		return app.getCurrentTime();
	}
}
