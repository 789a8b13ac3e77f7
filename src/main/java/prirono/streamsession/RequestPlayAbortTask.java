/*
 * Scheduled by Stream.requestPlayAbort; it logs the call, then tells the stream's player to abort
 * play.
 */
package prirono.streamsession;

public class RequestPlayAbortTask
  implements Runnable {

  final Stream owner;

  RequestPlayAbortTask(Stream owner) {
    this.owner = owner;
  }

  public void run() {
    owner.context.log("requestPlayAbort called",15,"stmplw");
    owner.context.abortPlay();
  }
}
