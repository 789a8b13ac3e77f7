/*
 * Logs the initialize call on the pusher's push session, then has that session create its session,
 * in that order.
 */
package prirono.streamsession;

public class PusherInitializeTask implements Runnable {
    final StreamPusher pusher;

    PusherInitializeTask(StreamPusher pusher) {
        this.pusher = pusher;
    }

    public void run() {
        StreamPusher.getOctoPusher(this.pusher).log("User called initialize. ", 15, "stmpush");
        StreamPusher.getOctoPusher(this.pusher).createSession();
    }
}
