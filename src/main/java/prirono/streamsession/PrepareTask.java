package prirono.streamsession;

public class PrepareTask
  implements Runnable {

  final PrironoSystem owner;
  private final String host;
  private final int port;
  private final long time;
  private final String extra;

  PrepareTask(PrironoSystem owner, String host, int port, long time, String extra) {
    this.owner = owner;
    this.host = host;
    this.port = port;
    this.time = time;
    this.extra = extra;
  }

  /**
   * This runs on the component thread and forwards the stored arguments unchanged to the core.
   */
  public void run() {
    owner.core.log("Calling special prepare method.", 15, "oswrap");
    owner.core.prepareSocket(host, port, time, extra);
  }
}
