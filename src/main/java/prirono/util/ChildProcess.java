package prirono.util;

import prirono.Log;
import prirono.ShutdownBase;
import prirono.SyncTSComponent;

public final class ChildProcess extends ShutdownBase {
  final Process process;
  final int pid;
    final long time;
    boolean closed = false;
    final Runnable cleanupTask;
    final Runnable waitTask;
    private final Runnable stopTask;
    private final Runnable inputTask;

  /**
   * Runs only once; later calls return at once because closed is already set.
   */
  void shutdown() {
      if (closed) return;
    closed = true;
    component.cancel(waitTask);
    component.cancel(cleanupTask);
    allowShutdown(ChildProcess.this);
  }

  public ChildProcess(SyncTSComponent syncts, Process process, long startTime, int pid) {
      super(syncts);
      cleanupTask = new ChildShutdownHandler(this);
      waitTask = new ChildKiller(this);
      stopTask = new WaitForChild(this);
      inputTask = new ExitHandler(this);

      Log.recordWithLevel("Created child process " + process, 15, "pchild");
      this.process = process;
      this.time = startTime;
      this.pid = pid;

      // Holds shutdown back until shutdown() runs allowShutdown for this child.
      preventShutdown(ChildProcess.this);
      addTask(stopTask);
    // The exit handler goes through wrapThreadSafe, since the process exit is seen on another
    // thread.
    Runnables.watchProcess(process,syncts.wrapThreadSafe(inputTask));
  }

  static Process getProcess(ChildProcess child) {
      return child.process;
  }

  static int getPid(ChildProcess child) {
      return child.pid;
  }

  static long getStartTime(ChildProcess child) {
      return child.time;
  }

  static Runnable getCleanupTask(ChildProcess child) {
      return child.cleanupTask;
  }

  static boolean isClosed(ChildProcess child) {
      return child.closed;
  }

  static Runnable getWaitTask(ChildProcess child) {
      return child.waitTask;
  }

  static boolean checkState(ChildProcess child, int state) {
      return child.getCode() == state;
  }
}
