/*
 * Shuts its owner down after an essential queue has shut down, and does nothing if the owner is
 * already shut down. A status code of 0 makes the owner take over the essential object's status
 * with the given reason. Any other code shuts the owner down with that code. essential must also
 * implement OperationStatus, because it is cast to that type.
 */
package prirono;

public class ShutdownTask implements Runnable {

    final ShutdownBase owner;
    private final boolean verbose;
    private final TaskQueue essential;
    private final int statusCode;
    private final String reason;

    ShutdownTask(ShutdownBase owner, boolean verbose, TaskQueue essential,
                 int statusCode, String reason) {
        this.owner = owner;
        this.verbose = verbose;
        this.essential = essential;
        this.statusCode = statusCode;
        this.reason = reason;
    }

    public void run() {
    	if (!owner.isShutdown()) {
            if (verbose) {
                Log.recordWithLevel("We shutdown " + owner +
    	    " because essential object " + essential + " shutdown with status " +
    	    ((OperationStatus) essential).getValue(), 15, "StdShtdn");
    	}
    	if (statusCode == 0) {
                owner.takeOverStatus((OperationStatus) essential, reason);
            } else {
                owner.shutdownWithCode(statusCode);
            }
    	}
    }    
}
