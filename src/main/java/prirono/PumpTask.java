/*
 * Pump loop for a pumped channel. While output exists it drains pending writes and reads
 * 32768-byte chunks, flagging pending data after each nonzero read. It stops when a chunk reads
 * nothing, the channel is blocked or output is gone. If the channel is then still unblocked with
 * output and the source has no read handler, it installs the channel's read handler.
 */
package prirono;

public class PumpTask extends CancelableRunnable {

  final PumpedChannel outer;

  PumpTask(PumpedChannel owner, ShutdownBase q) {
    super(q);
    outer = owner;
  }

  @Override
  protected void execute() {
    for (;;) {
      if (PumpedChannel.getOutput(outer) != null
          && PumpedChannel.canWrite(outer)) {
        if (PumpedChannel.writePending(outer)) {
          continue;
        }
      }
      if (!PumpedChannel.isBlocked(outer) && PumpedChannel.getOutput(outer) != null
          && PumpedChannel.readChunk(outer, 32768) != 0) {
        PumpedChannel.setReadPending(outer, true);
      } else {
        break;
      }
    }
    if (!PumpedChannel.isBlocked(outer)
        && PumpedChannel.getOutput(outer) != null
        && !PumpedChannel.getSource(outer).hasReadHandler()) {
      PumpedChannel.getSource(outer).addHandler(PumpedChannel.getReadHandler(outer));
    }
  }

}
