/*
 * Fixed-limit helpers over HandlerChannel. send writes with Integer.MAX_VALUE as the limit and
 * readFrom reads with a limit of 100000. finishWriting calls onClosing only while the channel is
 * ok and then removes the current write handler. attach refuses any move by shutting down with
 * code 40025 and returning false.
 */
package prirono;

import prirono.util.DataInput;
import prirono.util.OctoBuffer;

public abstract class HandlerChannelBase extends HandlerChannel
    implements ConnectionHandler {

  public HandlerChannelBase(SyncTSComponent component) {
    super(component);
  }

  /**
   * Sends with no practical limit.
   */
  public final int send(DataInput input) {
    return write(input, Integer.MAX_VALUE);
  }

  public final void finishWriting() {
    if (isOk()) {
      onClosing();
    }
    removeListener(writeHandler);
  }

  protected abstract void onClosing();

  public final int readFrom(OctoBuffer src) {
    return read(src, 100000);
  }

  public final boolean attach(SyncTSComponent target, OctoBuffer init,
      ConnectionReceiver receiver) {
    Log.recordWithLevel("Attempt to move " + this + " to " + target, 5,
        "socksys");
    shutdown(40025);
    return false;
  }

}
