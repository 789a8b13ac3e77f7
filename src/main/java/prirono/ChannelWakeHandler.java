/*
 * Read handler for a pumped channel: it unregisters itself when the channel is closed, blocked or
 * suspended. Otherwise it reads up to 32768 bytes, flags pending data if any arrived, and
 * schedules the waker.
 */
package prirono;

public class ChannelWakeHandler implements ReadHandler {

  final PumpedChannel outer;

  ChannelWakeHandler(PumpedChannel owner) {
    outer = owner;
  }

  public void execute() {
    if (outer.isClosed() || PumpedChannel.isBlocked(outer)
        || PumpedChannel.isSuspended(outer)) {
      // Removing itself marks the read side as cleared, so the dispatching channel does not log
      // this call as unjustified.
      PumpedChannel.getSource(outer).removeHandler(this);
    } else {
      if (PumpedChannel.readChunk(outer, 32768) > 0) {
        PumpedChannel.setReadPending(outer, true);
      }
      PumpedChannel.getWaker(outer).schedule();
    }
  }

}
