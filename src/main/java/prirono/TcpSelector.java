package prirono;

import java.io.IOException;

import prirono.collections.util.Collection;
import prirono.collections.util.IIterator;
import prirono.collections.util.ObjectSet;
import prirono.util.RunnableListener;
import prirono.util.SignalLatch;

/** Selector for TCP sockets: dispatches readiness to the handlers of the registered sockets.
 * WrappedSockets and ListeningSockets are created through this class.
 */
public final class TcpSelector extends ShutdownBase implements Runnable {
	final NioTcpFactory config;
	final ConnectionFactory socketFactory;
	IntSink timeoutHandler;
	boolean closing = false;
	final SignalLatch wakeupQueue = new SignalLatch();
	final SelectorLifetime lifetime;
	final SyncPoint selectLock = SyncPoint.of(this+" select");
	final ObjectSet socketSet = new ObjectSet();
	SelectThread selectorThread;
	boolean inSelect = false;
	private SelectorBase readKey;
	private SelectorBase writeKey;
	Collection pendingSockets;
	RunnableListener pendingTasks;

	/**
	 * Tasks are added at the end of the queue. Under selectLock the read key is touched so the
	 * selector notices them.
	 */
	private void queueTask(Runnable task) {
		synchronized (selectLock) {
			if (pendingTasks == null) pendingTasks = new RunnableListener(true);
			pendingTasks.add(task);
			if (readKey != null) readKey.wakeup();
		}
	}

	/** Dispatches the ready sockets collected by the last select to their handlers.
	 */
	public void run() {
		// pendingSockets must be set before run is called; the timeout handler is given the number
		// of ready sockets.
		if(timeoutHandler != null) timeoutHandler.accept(pendingSockets.size());

		// While this is true, SelectedSocket skips waking the selector when interest changes.
		inSelect = true;
		// Dispatch stops early once the selector is closed.
		for (IIterator it = pendingSockets.iterator(); it.hasNext() && !isClosed(); ) {
			SelectionEntry entry = (SelectionEntry) it.next();
			SelectedSocket socket = (SelectedSocket) entry.getSocket();
			socket.setReadyOps(entry.getReadyOps());
			socket.runHandlers();
		}
		inSelect = false;
		// Dispatch is finished, so waiters on wakeupQueue are signalled.
		pendingSockets = null;
		wakeupQueue.signal();
	}

	/** Wakes the selector through the write key, if there is one.
	 */
	private void wakeupKey() {
		SelectorBase key = writeKey;
		if (key != null) key.wakeup();
	}

	public TcpSelector(NioTcpFactory config, SyncTSComponent component) throws IOException {
		super(component);
		this.config = config;
		socketFactory = config.factory;

		lifetime = new SelectorLifetime(component);
		addChild(lifetime);

		addTask(wakeupQueue);
		// The selector shuts down when the component's lifetime ends.
		lifetime.offer(prirono.util.Runnables.stopAction(this));

		selectorThread = new SelectThread(this);
		// The select thread starts only if preventShutdown accepts this selector.
		if (preventShutdown(this)) selectorThread.start();
	}

	public WrappedSocket openSocket() throws IOException {
		return new WrappedSocket(this, socketFactory.newTransport(), false);
	}

	public WrappedSocket openSocket(boolean reuseAddr, IpPort bindAddr) throws IOException {
		return new WrappedSocket(this, socketFactory.openTransport(reuseAddr, bindAddr), false);
	}

	public ListeningSocket openServer(IpPort addr, boolean blocking) throws IOException {
		return new ListeningSocket(this, socketFactory.openSocket(addr, blocking));
	}

	/**
	 * Only while running: sets status 10007, wakes the selector and passes the event on.
	 */
	public void onEvent(StatusEvent event) {
		if (isRunning()) {
			setStatus(10007);
			wakeupKey();
			shutdown(event);
		}
	}

	/**
	 * Everything here runs under selectLock. The write key is run first. Each registered socket
	 * then gets the reason, and readyOps -1 sets every bit, so all of its handlers run once.
	 */
	protected Object rewriteReason(int status, Object reason) {
		synchronized (selectLock) {
			closing = true;
			SelectorBase key = writeKey;
			if (key != null) key.close();
			Object[] obs = socketSet.keys();
			for (int i = 0; i < obs.length; i++) {
				SelectedSocket socket = (SelectedSocket) obs[i];
				socket.onEvent(StatusEvent.of(this, reason));
				socket.setReadyOps(-1);
				socket.runHandlers();
			}
		}
		return super.rewriteReason(status,reason);
	}

	public String toString() {
		return "TCP selector for "+component;
	}

	/**
	 * Static accessors let other classes in the package reach private selector state.
	 */
	static SelectorBase getReadKey(TcpSelector selector) {
		return selector.readKey;
	}

	static void setReadKey(TcpSelector selector, SelectorBase key) {
		selector.readKey = key;
	}

	static void setWriteKey(TcpSelector selector, SelectorBase key) {
		selector.writeKey = key;
	}

	static CodedMessage fatalError() {
		return FATAL_ERROR;
	}

	static boolean preventShutdown(TcpSelector selector, CodedMessage reason) {
		return selector.preventShutdown(reason);
	}

	static void allowShutdown(TcpSelector selector, Object reason) {
		selector.allowShutdown(reason);
	}

	/** Shuts the selector down after a fatal failure of its select thread. */
	static void deliverMessage(TcpSelector selector, CodedMessage reason) {
		selector.shutdown(reason);
	}

	/** The socket system forgets the selector. */
	static void removeSelector(TcpSelector selector, TcpSelector gone) {
		selector.config.removeSelector(gone);
	}

	static void wakeupSelector(TcpSelector selector) {
		selector.wakeupKey();
	}

	static void enqueue(TcpSelector selector, Runnable task) {
		selector.queueTask(task);
	}

	private static final CodedMessage FATAL_ERROR = Reasons.newReason(40107, "Fatal problem with TcpSelector");
}
