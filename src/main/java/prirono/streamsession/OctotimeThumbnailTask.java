/*
 * Only logs that no octotime thumbnail url can be returned, since no listen info exists yet.
 */
package prirono.streamsession;

public class OctotimeThumbnailTask implements Runnable {
    final Stream owner;

    OctotimeThumbnailTask(Stream owner) {
        this.owner = owner;
    }

    public void run() {
        this.owner.context.log("Could not return thumbnail url for octotime as we have no listeninfo yet.", 15, "stmplw");
    }
}
