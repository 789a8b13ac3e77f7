package prirono;

public class TcpConnectorTimeoutTask implements Runnable {

  final ConnectLimit outer;

  TcpConnectorTimeoutTask(ConnectLimit outer) {
    this.outer = outer;
  }

  /**
   * Aborts the limit's stream with a fixed code once the timeout fires.
   */
  public void run() {
    Log
        .recordWithLevel("TcpConnectorLimiter stops " + ConnectLimit.getStream(outer)
            + " due to timeout", 15, "TCPConLimt");
    ConnectLimit.getStream(outer).failWithCode(40132);
  }

}
