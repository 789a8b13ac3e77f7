/*
 * Logs the call and starts a play session on the stream's player with byte 2 and the given
 * latency; RequestPlayTask passes 1 and 0.
 */
package prirono.streamsession;

public class PlayLatencyTask
  implements Runnable {

  final Stream owner;
  private final long latency;

  PlayLatencyTask(Stream owner, long latency) {
    this.owner = owner;
    this.latency = latency;
  }

  public void run() {
    owner.context.log("playLatency("+latency+") called",15,"stmplw");
    owner.context.startPlaySession((byte) 2,latency);
  }
}
