/*
 * Channel holding at most one read handler and one write handler. dispatchHandlers runs the
 * handler for each ready direction, and each handler must call the matching remove method during
 * its run, or be replaced by a different one. Otherwise it is unset with a log. The cleared flags
 * record that removal. rewriteReason drops both handlers, and add calls on a closed channel are
 * ignored.
 */
package prirono;

public class HandlerChannel extends ShutdownBase {

  public ReadHandler readHandler = null;

  public WriteHandler writeHandler = null;

  public boolean readCleared;

  public boolean writeCleared;

  public HandlerChannel(SyncTSComponent component) {
    super(component);
  }

  protected void onInterestChanged() {
  }

  /**
   * Replacing a different handler is logged at level 5 but still happens; the interest hook runs
   * after every add, never after a remove.
   */
  public final void addHandler(ReadHandler r) {
    if (isClosed()) {
      return;
    }
    if (readHandler != null && readHandler != r) {
      Log.recordWithLevel(readHandler + " already interested in "
          + "reading " + this + ". Discards in"
          + " favor of " + r, 5, "OSK1");
    }
    readHandler = r;
    onInterestChanged();
  }

  public final void removeHandler(ReadHandler r) {
    // A non-null handler that is not the current one is refused and nothing changes; null removes
    // whatever is set. Every accepted removal raises readCleared so a dispatch in progress sees
    // it.
    if (r != null && readHandler != r && readHandler != null) {
      Log.recordWithLevel("Attempt to unset read " + "handler " + r
          + ", but current handler is "
          + readHandler, 5, "OSK1");
      return;
    }
    readCleared = true;
    readHandler = null;
  }

  /**
   * Returns true when a read handler is set.
   */
  public final boolean hasReadHandler() {
    if (readHandler != null) {
      return true;
    }
    return false;
  }

  public final void addListener(WriteHandler listener) {
    if (isClosed()) {
      return;
    }
    if (writeHandler != null && writeHandler != listener) {
      Log.recordWithLevel(writeHandler
          + " already interested in " + "writing " + this
          + ". Discards in favor of "
          + listener, 5, "OSK1");
    }
    writeHandler = listener;
    onInterestChanged();
  }

  public final void removeListener(WriteHandler listener) {
    if (listener != null && writeHandler != listener
        && writeHandler != null) {
      Log.recordWithLevel("Attempt to unset write handler "
          + listener + ", but current handler is "
          + writeHandler, 5, "OSK1");
      return;
    }
    writeCleared = true;
    writeHandler = null;
  }

  public final boolean dispatchHandlers(boolean canRead,
      boolean canWrite) {
    boolean ret = false;
    if (isClosed()) {
      return false; // no handlers for a closed channel
    }
    if (canRead && readHandler != null) {
      ReadHandler r = readHandler;
      readCleared = false;
      r.execute();
      // Example: a handler that calls removeHandler(this) sets readCleared and is not logged; one
      // that does nothing keeps readCleared false and is unset here. One that installed another
      // handler keeps that new one, since r no longer matches.
      if (!readCleared && r == readHandler) {
        Log.recordWithLevel("Read handler " + r
            + " did not justify invocation for " + this
            + " and will be unset", 5, "OSK1");
        readHandler = null;
      }
      ret = true;
    }
    if (canWrite && writeHandler != null) {
      WriteHandler listener = writeHandler;
      writeCleared = false;
      listener.execute();
      // Same rule as the read side: the write handler must remove itself or be replaced during
      // execute, or it is dropped.
      if (!writeCleared && writeHandler == listener) {
        Log.recordWithLevel("Write handler " + listener
            + " did not justify invocation for "
            + this + " and will be unset", 5, "OSK1");
        writeHandler = null;
      }
      ret = true;
    }
    // True when at least one handler ran, false for a closed channel or when no ready direction
    // had a handler.
    return ret;
  }

  @Override
  protected final Object rewriteReason(int aCode,
      Object value) {
    // Both handlers are dropped before the code and value go to the superclass.
    readHandler = null;
    writeHandler = null;
    return super.rewriteReason(aCode, value);
  }

}
