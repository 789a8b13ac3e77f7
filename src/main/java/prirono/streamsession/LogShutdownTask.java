/*
 * Logs through the owning close task's core that logging is ending, then flushes the global Log.
 */
package prirono.streamsession;

import prirono.Log;

public class LogShutdownTask
  implements Runnable {

  final CloseSystemTask owner;

  LogShutdownTask(CloseSystemTask owner) {
    this.owner = owner;
  }

  public void run() {
    CloseSystemTask.getOwner(owner).core.log("Shutting down log.", 15, "oswrap");
    Log.flush();
  }
}
