package prirono;

public class TcpConnectorScheduler implements Runnable {

  final ConnectLimit outer;

  TcpConnectorScheduler(ConnectLimit owner) {
    outer = owner;
  }

  /**
   * Skips if the scheduler already closed; otherwise schedules the finish task 2000 ms after the
   * limiter timestamp.
   */
  public void run() {
    if (ConnectLimit.getScheduler(outer).isClosed()) {
      // it has completed before us
      return;
    }
    Log.recordWithLevel("TcpConnectorLimiter schedules a timeout for"
        + " " + ConnectLimit.getScheduler(outer), 15, "TCPConLimt");
    ConnectLimit.getScheduler(outer).component.scheduleAfter(
      ConnectLimit.getTimestamp(outer) + 2000L - System.currentTimeMillis(),
        ConnectLimit.getFinishTask(outer));
  }

}
