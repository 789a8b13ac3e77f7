package prirono.util;

import prirono.SyncPoint;
import prirono.Task;

/** A thread synchronizer that supports signaling with memory, i.e. a waiter who joins after
    the signaling still gets woken. */
public final class SignalLatch extends SyncPoint implements Task{

  public SignalLatch(boolean initialState) {
    signaled = initialState;
  }
  
  public SignalLatch() {
    this(false);
  }

  private boolean signaled;

  /** Signals this latch */
  public synchronized void signal() {
    // The flag keeps the signal when no thread waits yet, so a later await returns at once.
    signaled = true;
    wakeOne();
  }

  /** Waits until the latch is signaled, then resets it. */
  public synchronized void await() {
    while(!signaled) waitForever();
    // Consuming the flag means each signal releases one await.
    signaled = false;
  }
  
  /** Signals this latch. */
  public void run() {
    signal();
  }
}
