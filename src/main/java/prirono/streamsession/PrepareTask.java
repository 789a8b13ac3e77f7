/*
 * PrironoSystem.prepare schedules this task with scheduleFromAnyThread; when run it logs and
 * passes host, port, id and credentials unchanged to core.prepareSocket.
 */
package prirono.streamsession;

public class PrepareTask
  implements Runnable {

  final PrironoSystem owner;
  private final String host;
  private final int port;
  private final long id;
  private final String credentials;

  PrepareTask(PrironoSystem owner, String host, int port, long id, String credentials) {
    this.owner = owner;
    this.host = host;
    this.port = port;
    this.id = id;
    this.credentials = credentials;
  }

  public void run() {
    owner.core.log("Calling special prepare method.", 15, "oswrap");
    owner.core.prepareSocket(host, port, id, credentials);
  }
}
