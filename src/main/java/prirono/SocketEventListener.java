/*
 * Declares callbacks for queueing against a SyncPoint lock, timeouts and errors.
 */
package prirono;

public interface SocketEventListener {

    boolean tryEnqueue(SyncPoint lock, long waitUntil);

    void onTimeout(long waitUntil);

    boolean canAccept(SyncPoint lock);

    void onError(Throwable e);
}
