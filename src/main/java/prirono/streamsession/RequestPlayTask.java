/*
 * Scheduled by Stream.requestPlay; it logs and starts a play session with byte 1 and latency 0.
 */
package prirono.streamsession;

public class RequestPlayTask
  implements Runnable {

  final Stream owner;

  RequestPlayTask(Stream owner) {
    this.owner = owner;
  }

  public void run() {
    owner.context.log("requestPlay() called",15,"stmplw");
    owner.context.startPlaySession((byte) 1,0L);
  }
}
