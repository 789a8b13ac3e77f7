package prirono;

public class TcpConnectorScheduler implements Runnable {

  final ConnectLimit outer;

  TcpConnectorScheduler(ConnectLimit owner) {
    outer = owner;
  }

  /**
   * Skips if the stream already closed; otherwise schedules the finish task 2000 ms after the
   * limiter timestamp.
   */
  public void run() {
    if (ConnectLimit.getStream(outer).isClosed()) {
      // it has completed before us
      return;
    }
    Log.recordWithLevel("TcpConnectorLimiter schedules a timeout for"
        + " " + ConnectLimit.getStream(outer), 15, "TCPConLimt");
    ConnectLimit.getStream(outer).component.scheduleAfter(
      ConnectLimit.getTimestamp(outer) + 2000L - System.currentTimeMillis(),
        ConnectLimit.getFinishTask(outer));
  }

}
