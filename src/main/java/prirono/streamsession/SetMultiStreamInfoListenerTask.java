/*
 * Runnable that logs the call and stores the given multi-stream info listener in the owning
 * stream's context, replacing the earlier value, when it is run.
 */
package prirono.streamsession;

import prirono.osa2.listeners.MultiStreamInfoListener;

public class SetMultiStreamInfoListenerTask implements Runnable {
    final Stream owner;
    private final MultiStreamInfoListener listener;


    SetMultiStreamInfoListenerTask(Stream owner, MultiStreamInfoListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    public void run() {
        owner.context.log("setMultiStreamInfoListener called", 15, "stmplw");
        owner.context.multiStreamInfoListener = listener;
    }

}
