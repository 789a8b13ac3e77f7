package prirono;

public class TcpConnectorTimeoutTask implements Runnable {

  final ConnectLimit outer;

  TcpConnectorTimeoutTask(ConnectLimit outer) {
    this.outer = outer;
  }

  /**
   * Aborts the limiter's scheduler with a fixed code once the timeout fires.
   */
  public void run() {
    Log
        .recordWithLevel("TcpConnectorLimiter stops " + ConnectLimit.getScheduler(outer)
            + " due to timeout", 15, "TCPConLimt");
    ConnectLimit.getScheduler(outer).failWithCode(40132);
  }

}
