/*
 * Thread that blocks in waitFor until the process exits and then runs onExit. An interrupt is
 * logged, and onExit still runs even though the process may not have ended.
 */
package prirono.util;

import prirono.Log;
import prirono.OctoThread;
import prirono.Task;

public class ProcessWatcher extends OctoThread {
  private final Process process;
  private final Task onExit;

  ProcessWatcher(String info, Process process, Task onExit) {
    super(info);
    this.process=process;
    this.onExit=onExit;
  }

  @Override
  public void run() {
    try {
      process.waitFor();
    }
    catch (InterruptedException e) {
      Log.log(e, "Unexpected interrupted exception",5,"Closure");
    }
    onExit.run();
  }
  }
