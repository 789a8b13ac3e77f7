/*
 * Wraps a java.nio SelectionKey as a SelectionEntry and translates between NIO operation bits and
 * an internal layout: accept 1, connect 2, read 4 and write 8. The constructor attaches the handle
 * to the key, so code that holds the key can reach this object. readyOps and setInterest convert
 * through the two static mappers. A cancelled key counts as having nothing ready, and setting
 * interest on it does nothing.
 */
package prirono;

import java.nio.channels.CancelledKeyException;
import java.nio.channels.SelectionKey;

public final class NioSelectionKeyHandle extends SelectionEntry {

    private final SelectionKey selectionKey;

    public NioSelectionKeyHandle(Selectable sc, SelectorBase sel, SelectionKey key) {
        super(sc, sel);
        this.selectionKey = key;
        key.attach(this);
    }

    // Maps NIO ready bits to the internal bit layout.
    static int readyToInternal(int readyOps) {
        // For example, OP_READ|OP_WRITE maps to 4|8 = 12.
        int res = 0;
        if ((readyOps & SelectionKey.OP_ACCEPT) != 0) {
            res |= 1;
        }
        if ((readyOps & SelectionKey.OP_READ) != 0) {
            res |= 4;
        }
        if ((readyOps & SelectionKey.OP_WRITE) != 0) {
            res |= 8;
        }
        if ((readyOps & SelectionKey.OP_CONNECT) != 0) {
            res |= 2;
        }
        return res;
    }

    // Maps internal interest bits back to NIO bits.
    static int interestToNio(int interest) {
        // This reverses readyToInternal; internal bits other than 1, 2, 4 and 8 are dropped, so 16
        // maps to 0.
        int res = 0;
        if ((interest & 1) != 0) {
            res |= SelectionKey.OP_ACCEPT;
        }
        if ((interest & 4) != 0) {
            res |= SelectionKey.OP_READ;
        }
        if ((interest & 8) != 0) {
            res |= SelectionKey.OP_WRITE;
        }
        if ((interest & 2) != 0) {
            res |= SelectionKey.OP_CONNECT;
        }
        return res;
    }

    @Override
    public void cancel() {
        selectionKey.cancel();
    }

    @Override
    public int readyOps() {
        try {
            return readyToInternal(selectionKey.readyOps());
        } catch (CancelledKeyException ex) {
            // A cancelled key reports 0, so callers see no ready operations instead of an
            // exception.
            return 0;
        }
    }

    @Override
    public void setInterest(int newInterest) {
        try {
            selectionKey.interestOps(interestToNio(newInterest));
        } catch (NullPointerException ex) {
            // The NullPointerException is logged at level 15 and swallowed; a
            // CancelledKeyException is ignored and leaves the interest unchanged.
            Log.recordWithLevel("Caught NullPointerException!!! " + ex, 15, "NIOSelKey");
        } catch (CancelledKeyException ex2) {
        }
    }
}
