package prirono;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Serial executor: one worker thread runs the queued tasks and the due timers, one at a time and
 * in order. Only scheduleFromAnyThread and shutdown may be called from other threads.
 */
public final class SyncTSComponent {

	int debugLevel;

	Object lastTask;

	StatusListener parentExecutor;

	final XmlApplication system;

	AbstractOperation mainOperation;

	private final String name;

	private final WorkerThread worker;

	/** Guards everything below; the worker waits on it. */
	private final LinkedList queue = new LinkedList();

	/** Timer entries {Long due, Runnable task}, ordered by due time. */
	private final ArrayList timers = new ArrayList();

	private final ArrayList children = new ArrayList();

	private boolean immortal;

	/** Set once a task was attached: a mortal component ends when its last one completes. */
	private boolean attached;

	private boolean stopping;

	private boolean terminated;

	/**
	 * Refreshed just before each task runs, so it is stale between tasks.
	 */
	private long cachedTime = System.currentTimeMillis();

	private SocketContext socketContext;

	private SyncTSComponent(XmlApplication system, String name) {
		this.system = system;
		this.name = name;
		this.worker = new WorkerThread(this, name, new Runnable() {
			public void run() { loop(); }
		});
		// Daemon, so a waiting worker does not keep the JVM alive.
		this.worker.setDaemon(true);
	}

	/**
	 * flags is not used; the worker is running before the component is returned.
	 */
	public static SyncTSComponent create(XmlApplication system, String name, int flags) {
		SyncTSComponent c = new SyncTSComponent(system, name);
		c.worker.start();
		return c;
	}

	/**
	 * key is not used.
	 */
	public static SyncTSComponent create(XmlApplication system, String name, int flags, ServiceKey key) {
		return create(system, name, flags);
	}

	/** Runs main.start() on the worker; the component shuts down when main completes. */
	public void start(AbstractOperation main) {
		mainOperation = main;
		main.offer(new ShutdownLogger(worker));
		// Attaching marks the component, so it ends once main and any other children complete.
		attachTask(main);
		// main starts on the worker thread, not on the caller's.
		scheduleFromAnyThread(prirono.util.Runnables.startAction(main));
	}

	/** Queues r to run later on the worker thread; false if this component has terminated. */
	public boolean scheduleFromAnyThread(Runnable r) {
		synchronized (queue) {
			// After termination a task is neither queued nor run.
			if (terminated) return false;
			queue.addLast(r);
			// Wakes the worker if it is waiting.
			queue.notifyAll();
			return true;
		}
	}

	public void scheduleAfter(long delay, Runnable r) {
		// The due time is absolute wall-clock time; a negative delay makes the task due at once.
		Long due = Long.valueOf(System.currentTimeMillis() + delay);
		synchronized (queue) {
			int i = timers.size();
			while (i > 0 && ((Long)((Object[])timers.get(i-1))[0]).longValue() > due.longValue()) i--;
			timers.add(i, new Object[] { due, r });
			queue.notifyAll();
		}
	}

	/** Drops the pending timer entry of r; true if there was one. */
	public boolean cancel(Object r) {
		synchronized (queue) {
			// Entries are matched by identity, not equals; only the first match is removed.
			int i = indexOf(r);
			if (i < 0) return false;
			timers.remove(i);
			return true;
		}
	}

	public boolean containsTask(Runnable r) {
		synchronized (queue) {
			return indexOf(r) >= 0;
		}
	}

	/** When r is due, or -1 if it is not scheduled. */
	public long getScheduledTime(Runnable r) {
		synchronized (queue) {
			int i = indexOf(r);
			// An absolute time in milliseconds since the epoch, not a delay.
			return i < 0 ? -1L : ((Long)((Object[])timers.get(i))[0]).longValue();
		}
	}

	private int indexOf(Object r) {
		for (int i = 0; i < timers.size(); i++)
			if (((Object[])timers.get(i))[1] == r) return i;
		return -1;
	}

	/** The time sampled when the running task was dispatched. */
	public long getCachedTime() {
		return cachedTime;
	}

	/** The task that ran last, or is running. */
	public Object getTopTask() {
		return lastTask;
	}

	public long currentTime() {
		return System.currentTimeMillis();
	}

	public Task wrapThreadSafe(Runnable r) {
		return new DeferredTask(this, r);
	}

	public Runnable wrapTask(Runnable r) {
		return new CancelTimerTask(this, r);
	}

	/** Keeps this component alive until t completes, and shuts t down with it. */
	public void attachTask(final TaskQueue t) {
		synchronized (queue) {
			// The worker can only end once this list is empty.
			children.add(t);
			attached = true;
		}
		// Offered outside the lock, since offer runs the task at once if t has already completed.
		t.offer(new Runnable() {
			public void run() {
				synchronized (queue) {
					children.remove(t);
					queue.notifyAll();
				}
				// Completion of the main operation shuts the whole component down.
				if (t == mainOperation) shutdown();
			}
		});
	}

	public void checkThread() {
		if (Thread.currentThread() != worker)
			Checks.verify(false, "Not on the thread of " + this + ": " + Thread.currentThread());
	}

	public SocketContext getSocketContext() {
		// The scheduler's context is the root; every other component's parent is the scheduler's
		// context.
		if (socketContext == null)
			socketContext = new SocketContext(this, system.getSocketSystem(),
					this == system.getScheduler() ? null : system.getScheduler().getSocketContext());
		return socketContext;
	}

	/** An immortal component is not shut down when its tasks complete. */
	public void setImmortal() {
		immortal = true;
	}

	public boolean isAlive() {
		synchronized (queue) {
			return !terminated;
		}
	}

	/** Stops this component: attached tasks are told to stop, and the worker ends once they have completed. */
	public void shutdown() {
		ArrayList l = new ArrayList();
		synchronized (queue) {
			// Only the first call acts; later calls return at once.
			if (stopping) return;
			stopping = true;
			// Children are collected under the lock and closed later on the worker by ArrayCloser.
			for (int i = 0; i < children.size(); i++)
				if (children.get(i) instanceof Shutdownable) l.add(children.get(i));
			queue.notifyAll();
		}
		// If the component has already terminated, the closer is not queued.
		scheduleFromAnyThread(new ArrayCloser(worker, (Shutdownable[])l.toArray(new Shutdownable[l.size()])));
	}

	/** With no parent executor, a message stops the component. */
	static void handleMessageOf(SyncTSComponent c, CodedMessage message) {
		Log.recordWithLevel(c + " stops because of " + message, 15, "syncts");
		c.shutdown();
	}

	static boolean checkTaskName(SyncTSComponent c, Object task, String name) {
		// name is not checked; only a null task gives false.
		return task != null;
	}

	private void loop() {
		for (;;) {
			Runnable r = null;
			synchronized (queue) {
				while (r == null) {
					long now = System.currentTimeMillis();
					// Due timers are taken before queued tasks.
					if (!timers.isEmpty() && ((Long)((Object[])timers.get(0))[0]).longValue() <= now)
						r = (Runnable)((Object[])timers.remove(0))[1];
					else if (!queue.isEmpty())
						r = (Runnable)queue.removeFirst();
					else if ((stopping || !immortal && attached) && children.isEmpty()) {
						terminated = true;
						// Timers still pending at termination are dropped and never run.
						timers.clear();
						return;
					} else {
						// A wait of 0 lasts until notified. Example: first timer due at 1500, now
						// 1200, waits 300 ms.
						long wait = timers.isEmpty() ? 0L
								: ((Long)((Object[])timers.get(0))[0]).longValue() - now;
						try {
							queue.wait(wait);
						} catch (InterruptedException e) {
							// An interrupt is logged and the loop goes on.
							Log.log(e, "Unexpected interrupt", 5, "syncts");
						}
					}
				}
				cachedTime = System.currentTimeMillis();
			}
			lastTask = r;
			try {
				// A RuntimeException is logged and the worker goes on; an Error ends the worker
				// thread.
				r.run();
			} catch (RuntimeException e) {
				Log.log(e, String.valueOf(r), 5, "syncts");
			}
		}
	}

	public String toString() {
		return name;
	}
}
