/*
 * When run, encodes the held bytes into a header stamped with the owner's current event time and
 * sets the result as the owner's observer.
 */
package prirono;

import prirono.util.Packets;

public class ByteSenderTask implements Task {
    final ApplicationRuntime owner;
    private final byte[] data;

    ByteSenderTask(ApplicationRuntime owner, byte[] data) {
        this.owner = owner;
        this.data = data;
    }

    @Override
    public void run() {
        ApplicationRuntime.setObserver(owner,
                Packets.encodeHeader(data, ApplicationRuntime.getEvents(owner).getTime()));
    }
}
