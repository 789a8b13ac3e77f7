/*
 * Only logs, at level 15 under stmplw, that no latency thumbnail url can be returned because there
 * is no listen info yet.
 */
package prirono.streamsession;

public class LatencyThumbnailTask implements Runnable {
    final Stream owner;

    LatencyThumbnailTask(Stream owner) {
        this.owner = owner;
    }

    public void run() {
        this.owner.context.log("Could not return thumbnail url for latency as we have no listeninfo yet.", 15, "stmplw");
    }
}
