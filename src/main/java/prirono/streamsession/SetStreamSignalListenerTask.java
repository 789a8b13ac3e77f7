/*
 * Runnable that logs the call and stores the given stream signal listener in the owning stream's
 * context, replacing the earlier value, when it is run.
 */
package prirono.streamsession;

import prirono.osa2.listeners.StreamSignalListener;

public class SetStreamSignalListenerTask implements Runnable {
    final Stream owner;
    private final StreamSignalListener listener;


    SetStreamSignalListenerTask(Stream owner, StreamSignalListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    public void run() {
        owner.context.log("setStreamSignalListener called", 15, "stmplw");
        owner.context.streamSignalListener = listener;
    }

}
