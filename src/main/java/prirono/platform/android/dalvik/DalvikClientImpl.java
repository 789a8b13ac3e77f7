/*
 * Runs the client as a child process linked back over loopback. onStart checks for a marker file,
 * binds a port and queues ClientLauncher, which starts ./PrironoClient with that port. Each
 * connection back becomes a DalvikSession. An open message's osaport goes through OsaPortCallback
 * into osaPort and runs completion. signalAndStopMT fires shutdownTasks and stops the operation
 * ten seconds later. The package-private methods expose protected operations to the helper tasks.
 */
package prirono.platform.android.dalvik;

import java.io.File;

import prirono.AbstractOperation;
import prirono.IntSink;
import prirono.IpAddress;
import prirono.Log;
import prirono.IntSource;
import prirono.SocketConnector;
import prirono.StandardStatus;
import prirono.StatusEvent;
import prirono.StatusSource;
import prirono.StopSignal;
import prirono.SyncTSComponent;
import prirono.TaskQueue;
import prirono.platform.android.OctoLogMessageReceiver;
import prirono.util.RunnableListener;

/** Runs the prirono client as a child process and connects it to the
 * Android service. */
public final class DalvikClientImpl extends AbstractOperation implements PrironoClientIntf {

	final String                  installDir;
	/**
	 * Null until onStart; ClientLauncher reads whether it succeeded and takes its connection
	 * handle.
	 */
	SocketConnector      portBinder;
	/**
	 * Run by OsaPortCallback on each osaport received, not on shutdown; registerCompletionHandler
	 * does not touch it.
	 */
	Runnable                 completion;
	/**
	 * Each DalvikNetworkSession adds a ShutdownTask here; StopSignalTask fires the list.
	 */
	RunnableListener         shutdownTasks;
	NetworkStatusService     networkService;
	OctoLogMessageReceiver   logger;
	private final Runnable   startTask = new ClientLauncher(this);
	final IntSink    portHandler = new OsaPortCallback(this);
	/**
	 * 0 until the first osaport arrives; each later open message overwrites it.
	 */
	int             osaPort;
	
	public DalvikClientImpl(SyncTSComponent component, String installDir, Runnable completion, 
	                        NetworkStatusService service,
	                        OctoLogMessageReceiver logReceiver) {
		super(component);
		this.installDir  = installDir;
		this.completion  = completion;
		this.networkService = service;
		this.shutdownTasks      = new RunnableListener(true);
		// A null receiver falls back to Log at level 5, using the source as the tag.
		this.logger      = logReceiver != null ? logReceiver : new OctoLogMessageReceiver() {
			public void log(String source, String msg) {
				Log.recordWithLevel(msg, 5, source);
			}
		};
	}

	@Override protected void onStart() {
		final File dir = new File(this.installDir);
		// Sanity check
		if (!new File(dir, "AllFilesCopied").exists()) {
			// Without the AllFilesCopied file the operation shuts down with 40039, and no port is
			// bound.
			shutdown(40039);
			return;
		}
		final IntSource ports = SocketConnector.createPortRange(7137, 300, 20);
		this.portBinder = new SocketConnector(component.getSocketContext(), 
				IpAddress.LOOPBACK_V4, 
				ports, 
				false, true);
		addChild(portBinder);
		this.portBinder.start();
		// ClientLauncher is queued on the binder and checks for itself whether binding succeeded
		// before launching.
		this.portBinder.offer(startTask);
	}

	/**
	 * Running maps to OCI_RUNNING_OK; otherwise a success maps to OCI_SHUTDOWN_OK, and anything
	 * else to OCI_SHUTDOWN_ERROR.
	 */
	public int status() {
		if (isRunning()) {
			return OCI_RUNNING_OK;
		}
		if (isSucceeded()) {
			return OCI_SHUTDOWN_OK;
		}
		return OCI_SHUTDOWN_ERROR;
	}

	/** permit the caller to specify callbacks in the case that the client shuts
		 * down.*/
	public void registerCompletionHandler(Runnable r) {
		// Unlike completion, which runs when the osa port arrives, this runnable is queued on the
		// operation itself.
		offer(r);
	}

	public int getOsaPort() {
		return osaPort;
	}

	public void signalAndStopMT(String signal) {
		// Callable from any thread; the stop work runs as a StopSignalTask on the component.
		component.scheduleFromAnyThread(new StopSignalTask(this, signal));
	}

	// Access to inherited protected members for the tasks in this package.

	boolean notifyChildFailed(StatusSource child, String description) {
		return takeOverStatus(child, description);
	}

	/**
	 * Used by ClientLauncher for the accepted connection and for the child process.
	 */
	boolean watch(TaskQueue operation) {
		return registerChildAndAdd(operation);
	}

	/**
	 * Used by ClientSocketHandler for each new DalvikSession.
	 */
	boolean adopt(TaskQueue operation) {
		return addChild(operation);
	}

	boolean failWithCode(int code) {
		return shutdown(code);
	}

	Runnable stopRunnableFor(StopSignal signal) {
		return prirono.util.Runnables.stopAction(this, StatusEvent.of(signal, StandardStatus.okStatus));
	}

	void scheduleAfter(long delay, Runnable runnable) {
		scheduleTimeout(delay, runnable);
	}
}
