/*
 * Holds the prepare socket and its owning task; when run, it only logs the socket's shutdown
 * reason through the owner's core.
 */
package prirono.streamsession;

import prirono.ConnectionHandler;

public class PrepareShutdownTask
  implements Runnable {

  final PrepareSocketTask owner;
  private final ConnectionHandler socket;

  PrepareShutdownTask(PrepareSocketTask owner, ConnectionHandler socket) {
    this.owner = owner;
    this.socket = socket;
  }

  public void run() {
    owner.core.log("Prepare socket shut down. "+socket.getShutdownReason(), 15, "josa2");
  }
}
