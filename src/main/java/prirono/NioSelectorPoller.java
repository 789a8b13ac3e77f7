/*
 * Polls an NIO Selector and returns the attachments of the ready keys. Any IOException or
 * ClosedSelectorException during select closes the poller. After that, later select calls throw
 * IoFailure and wakeup does nothing. The selecting flag lets close wake a thread that is blocked
 * in select.
 */
package prirono;

import java.io.IOException;
import java.nio.channels.ClosedSelectorException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Set;

import prirono.collections.util.Collection;
import prirono.collections.util.CircularArrayList;

public final class NioSelectorPoller extends SelectorBase {

  final Selector selector;
  private boolean closed = false;
  private boolean selecting = false;

  NioSelectorPoller(final ConnectionFactory cf, final Selector selector) {
    super(cf);
    this.selector = selector;
  }

    /**
     * Returns the attachments of the selected keys and clears the selected set.
     */
    private Collection collectSelectedKeys()
            throws IOException
    {
        final Set selectedKeys = this.selector.selectedKeys();
        if (selectedKeys == null) {
            Log.recordWithLevel("selectedKeys is null!", 0x8a, "nio");
            throw new IOException("Selected keys are null");
        }
        final Object[] ret = selectedKeys.toArray();
        for (int i = 0; i < ret.length; i++) {
            // Each key in the array copy is replaced in place by its attachment.
            ret[i] = ((SelectionKey)ret[i]).attachment();
        }
        // NIO never removes keys from the selected set by itself, so without this clear the same
        // keys would be reported again on the next select.
        selectedKeys.clear();
        return new CircularArrayList(ret, false);
    }

    /**
     * Selects and returns the attachments of the selected keys. The poller is
     * closed on any failure.
     */
    @Override
    public Collection select(final long timeout) throws IOException {
        try {
            if (this.closed) {
                throw new IoFailure();
            }
            try {
                this.selecting = true;
                this.selector.select(timeout);
                // A close during the blocking select sets closed and wakes the selector, so this
                // check turns that wakeup into an IoFailure and no keys are returned.
                if (this.closed) {
                    throw new IoFailure();
                }
            } finally {
                // This resets in finally, so a later close does not call wakeup on a selector that
                // nobody is waiting on.
                this.selecting = false;
            }
            return collectSelectedKeys();
        } catch (final IOException ex) {
            close();
            throw ex;
        } catch (final ClosedSelectorException ex) {
            close(); throw new IoFailure();
        }
    }

    @Override
    public SelectorBase wakeup() {
        if (!this.closed) {
            this.selector.wakeup();
        }
        return this;
    }
    @Override
    public void close() {
      try {
        if (this.closed) return;
        this.closed = true;
        // Wakes a thread blocked in select so that it sees closed is set.
        if (this.selecting) this.selector.wakeup();
        this.selector.close();
      } catch (IOException e) {
        // Close failures are only logged. Closed is already true, so repeated calls return at the
        // guard above.
        Log.recordRaw("When closing selector: " + e, null, 0x8a, "nio");
      }
    }
}
