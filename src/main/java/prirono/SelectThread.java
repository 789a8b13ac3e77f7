package prirono;

import java.io.IOException;
import java.nio.channels.ClosedSelectorException;

import prirono.collections.util.Collection;
import prirono.util.RunnableListener;

/** Runs the select loop of one TcpSelector; the ready sockets are dispatched on its component. */
public final class SelectThread extends Thread {
	final TcpSelector owner;

	SelectThread(TcpSelector owner) {
		super("select " + owner.component);
		this.owner = owner;
		// A daemon thread, so a waiting selector does not keep the JVM running.
		setDaemon(true);
	}

	public void run() {
		SelectorBase sel = null;
		try {
			sel = owner.socketFactory.openSelector();
			synchronized (owner.selectLock) {
				// Both keys are set under selectLock, before any socket is detached.
				TcpSelector.setReadKey(owner, sel);
				TcpSelector.setWriteKey(owner, sel);
				// Sockets opened before the selector existed are registered now.
				Object[] sockets = owner.socketSet.keys();
				for (int i = 0; i < sockets.length; i++) ((SelectedSocket) sockets[i]).detach();
			}
			for (;;) {
				RunnableListener tasks;
				// Other threads register their channels under this lock after waking the selector.
				synchronized (owner.selectLock) {
					// closing is checked only between select rounds.
					if (owner.closing) break;
					tasks = owner.pendingTasks;
					owner.pendingTasks = null;
				}
				// Pending tasks run on this thread before selecting, outside the lock.
				if (tasks != null) tasks.run();
				Collection ready = sel.select(0);
				// A wakeup with nothing ready loops back to run the pending tasks.
				if (ready.isEmpty()) continue;
				owner.pendingSockets = ready;
				// False once the component has terminated; the loop then ends.
				if (!owner.component.scheduleFromAnyThread(owner)) break;
				// Does not select again until woken through wakeupQueue.
				owner.wakeupQueue.await();
			}
		} catch (IOException e) {
			fail(e);
		} catch (ClosedSelectorException e) {
			fail(e);
		}
		// Runs on every exit, normal or failed; it is dropped if the component has already
		// terminated.
		owner.component.scheduleFromAnyThread(new RemoveTask(this, sel));
	}

	/** An unexpected selector failure shuts down every socket of the selector. */
	private void fail(Throwable e) {
		synchronized (owner.selectLock) {
			// A failure during an intended close is not reported.
			if (owner.closing) return;
		}
		Log.log(e, "Selector of " + owner.component + " failed", 5, "TcpSel");
		Object[] sockets = owner.socketSet.keys();
		SocketBase[] s = new SocketBase[sockets.length];
		// arraycopy throws ArrayStoreException if any key is not a SocketBase.
		System.arraycopy(sockets, 0, s, 0, s.length);
		owner.component.scheduleFromAnyThread(new BroadcastTask(this, s, TcpSelector.fatalError()));
	}

	static TcpSelector getOwner(SelectThread t) {
		return t.owner;
	}
}
