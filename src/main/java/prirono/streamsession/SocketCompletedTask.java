/*
 * Asks Problem.fromRequest for a problem about the manager and logs the result under the core's
 * session id; only a non-null problem is reported, together with whether the handshake was denied.
 */
package prirono.streamsession;

import prirono.client.problem.Problem;

public class SocketCompletedTask
  implements Runnable {

  final PlaybackSystem core;
  private final ConnectionManager manager;

  SocketCompletedTask(PlaybackSystem core, ConnectionManager manager) {
    this.core = core;
    this.manager = manager;
  }

  public void run() {
    Problem p=Problem.fromRequest(manager,false);
    core.log("Socket completed called with "+p,15,PlaybackSystem.getSessionId(core));
    if (p!=null)
      core.reportProblem(p,manager.isDenied());
  }
}
