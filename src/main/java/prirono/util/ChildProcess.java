/*
 * Ties an external Process to the ShutdownBase machinery. The constructor builds four task
 * objects, blocks shutdown, queues the wait task, and arranges for the exit task to run through
 * syncts.wrapThreadSafe once the process ends. shutdown() runs its body at most once: it cancels
 * the kill and cleanup tasks and lifts the shutdown block. Package-level static accessors read the
 * fields and compare getCode() against a state.
 */
package prirono.util;

import prirono.Log;
import prirono.ShutdownBase;
import prirono.SyncTSComponent;

public final class ChildProcess extends ShutdownBase {
  final Process process;
  final int killDelay;
    final long waitTimeout;
    boolean closed = false;
    final Runnable cleanupTask;
    final Runnable killTask;
    private final Runnable stopTask;
    private final Runnable exitTask;

  void shutdown() {
      // The closed flag makes repeat calls no-ops, so allowShutdown is matched with the single
      // preventShutdown made in the constructor.
      if (closed) return;
    closed = true;
    component.cancel(killTask);
    component.cancel(cleanupTask);
    allowShutdown(ChildProcess.this);
  }

  public ChildProcess(SyncTSComponent syncts, Process process, long waitTimeout, int killDelay) {
      super(syncts);
      cleanupTask = new ChildShutdownHandler(this);
      killTask = new ChildKiller(this);
      stopTask = new WaitForChild(this);
      exitTask = new ExitHandler(this);

      Log.recordWithLevel("Created child process " + process, 15, "pchild");
      this.process = process;
      this.waitTimeout = waitTimeout;
      this.killDelay = killDelay;

      // This block stays in force until shutdown() calls allowShutdown.
      preventShutdown(ChildProcess.this);
      addTask(stopTask);
    Runnables.watchProcess(process,syncts.wrapThreadSafe(exitTask));
  }

  static Process getProcess(ChildProcess child) {
      return child.process;
  }

  static int getKillDelay(ChildProcess child) {
      return child.killDelay;
  }

  static long getWaitTimeout(ChildProcess child) {
      return child.waitTimeout;
  }

  static Runnable getCleanupTask(ChildProcess child) {
      return child.cleanupTask;
  }

  static boolean isClosed(ChildProcess child) {
      return child.closed;
  }

  static Runnable getKillTask(ChildProcess child) {
      return child.killTask;
  }

  static boolean checkState(ChildProcess child, int state) {
      return child.getCode() == state;
  }
}
