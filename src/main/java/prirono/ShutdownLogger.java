/*
 * When run, logs the owning component, its main operation and that operation's status message at
 * log level 0xf under "syncts". It logs only if checkTaskName accepts that main operation under
 * the name "main".
 */
package prirono;

/**
 * Logs a shutdown caused by the main operation completing.
 */
public class ShutdownLogger
        implements Runnable {
    //
    // Instance Fields

    final WorkerThread owner;

    //
    // Constructors

    ShutdownLogger(WorkerThread owner) {
        super();
        this.owner = owner;
    }

    //
    // Runnable Methods

    public void run() {
        if (SyncTSComponent.checkTaskName(WorkerThread.getOwner(owner), WorkerThread.getOwner(owner).mainOperation, "main")) {
            Log.recordWithLevel(WorkerThread.getOwner(owner) + " shuts down with status " + WorkerThread.getOwner(owner).mainOperation.getMessage() + " because main operation (" +
                    WorkerThread.getOwner(owner).mainOperation + ") completed with that status", 0xf, "syncts");
        }
    }

}
