/*
 * Shutdown state guarded by a shared lock. Status reads and changes take the lock, but queued
 * tasks and status handlers run after it is released. registerId and unregisterId count active
 * ids. Tasks from addCallback wait until the control is closed and the count is zero, then run
 * once. shutdown records the status, calls childShutdown, runs the status handlers and then tries
 * the pending tasks.
 */
package prirono;

import prirono.collections.util.HashArraySet;
import prirono.collections.util.IIterator;
import prirono.collections.util.ObjectSet;

public class ShutdownControl extends ShutdownCommon implements
    ConnectionListener, Timed {

  protected final SyncPoint lock;

  @Override
  public final String getMessage() {
    synchronized (lock) {
      return super.getMessage();
    }
  }

  @Override
  public final Object getValue() {
    synchronized (lock) {
      return super.getValue();
    }
  }

  /**
   * Runs only when closed, with no active ids and the set not yet taken. Taking and nulling the
   * set under the lock means a later caller finds null, so each task runs at most once.
   */
  private void runPendingTasks() {
    HashArraySet runnables;
    synchronized (lock) {
      if (!isClosed() || activeCount > 0
          || this.pendingRunnables == null) {
        return;
      }
      runnables = this.pendingRunnables;
      pendingRunnables = null;
    }
    IIterator i = runnables.keyIterator();
    while (i.hasNext()) {
      ((Runnable) i.next()).run();
    }
  }

  /**
   * The handler set is taken the same way, so only the first call stores the child event and runs
   * the handlers; later calls return early.
   */
  protected final void setStatus(StatusEvent v) {
    HashArraySet handlers;
    synchronized (lock) {
      if (pendingHandlers == null) {
        return;
      }
      handlers = this.pendingHandlers;
      pendingHandlers = null;
      child = v;
    }
    IIterator i = handlers.keyIterator();
    while (i.hasNext()) {
      ((Task) i.next()).run();
    }
  }

  private HashArraySet pendingRunnables = new HashArraySet(7);

  private HashArraySet pendingHandlers = new HashArraySet(7);

  private int activeCount = 0;

  private final ObjectSet idSet = new ObjectSet();

  /**
   * Refuses new ids once closed; an id already present is reported through Checks.verify.
   */
  protected final boolean registerId(Object blocker) {
    synchronized (lock) {
      if (isClosed()) {
        return false;
      }
      activeCount++;
      if (!this.idSet.addLast(blocker)) {
        Checks.verify(false, "id exists: " + blocker);
      }
      return true;
    }
  }

  protected final void unregisterId(Object blocker) {
    synchronized (lock) {
      if (!this.idSet.remove(blocker)) {
        Checks.verify(false, "id did not exists when allowing: " + blocker);
      }
      // If the count is already zero, it logs and returns without trying the pending tasks.
      if (activeCount <= 0) {
        Log.recordWithLevel("Cannot allow shutdown", 5,
            "MTShutdn");
        return;
      } else {
        this.activeCount--;
      }
    }
    runPendingTasks();
  }

  /**
   * Only running codes are accepted, and once the status is no longer ok it stays frozen; the
   * previous code is returned.
   */
  protected final int changeStatus(int code) {
    if (!StatusCodes.isRunningCode(code)) {
      Log.recordWithLevel("Not a running status "
          + StatusCodes.describe(code), 5, "MTShutdn");
      return this.code;
    }
    synchronized (lock) {
      if (!isOk()) {
        return this.code;
      }
      int tmp = this.code;
      this.code = code;
      return tmp;
    }
  }

  protected Object transformValue(int code,
      Object value) {
    return value;
  }

  protected final void onShutdownComplete() {
  }

  @Override
  protected final boolean shutdown(int aCode,
      Object aValue) {
    // Any code that is not a shutdown code is replaced by 40025 after a log entry.
    if (!StatusCodes.isShutdownCode(aCode)) {
      Log.recordWithLevel("Not a shutdown status "
          + StatusCodes.describe(aCode), 5, "MTShutdn");
      aCode = 40025;
    }
    synchronized (lock) {
      if (isClosed()) {
        return false;
      }
      Object transformedValue = transformValue(aCode,
          aValue);
      if (isClosed()) {
        if (this.pendingHandlers == null) {
          return true;
        }
      } else {
        if ((transformedValue == StandardStatus.okStatus) != (aValue == StandardStatus.okStatus)) {
          Checks.verify(false, "prirono.syncexec2.shutdown.MTEvtShutdown.java(MTEvtShutdown.java:478)");
        }
        setStatus(aCode, transformedValue);
      }
      childShutdown();
      // The count is raised while the status handlers run, so an unregisterId call made meanwhile
      // cannot fire the pending tasks early; they run after the decrement.
      activeCount++;
    }
    setStatus(this.child);
    synchronized (lock) {
      activeCount--;
    }
    onShutdownComplete();
    runPendingTasks();
    return true;
  }

  /**
   * Returns true when the task was queued. Once the queue has been taken, the task runs at once on
   * the calling thread and false is returned.
   */
  public final boolean addCallback(Task r) {
    synchronized (lock) {
      if (pendingRunnables != null) {
        pendingRunnables.addLast(r);
        return true;
      }
    }
    r.run();
    return false;
  }

  public ShutdownControl(SyncPoint lock) {
    this.lock = lock;
  }
}
