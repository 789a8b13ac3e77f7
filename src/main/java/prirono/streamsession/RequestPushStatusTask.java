/*
 * Logs the status request on the pusher's push session, then has that session report its status to
 * the given listener, which is passed on unchecked, null included.
 */
package prirono.streamsession;

import prirono.osa2.listeners.PushStatusListener;

public class RequestPushStatusTask implements Runnable {
    final StreamPusher pusher;
    private final PushStatusListener listener;

    RequestPushStatusTask(StreamPusher pusher, PushStatusListener listener) {
        this.pusher = pusher;
        this.listener = listener;
    }

    public void run() {
        StreamPusher.getOctoPusher(this.pusher).log("requestPushStatus called", 15, "stmpush");
        StreamPusher.getOctoPusher(this.pusher).reportStatus(this.listener);
    }
}
