package prirono.util;

import prirono.SyncPoint;
import prirono.Task;
import prirono.collections.util.CircularArrayList;
import prirono.collections.util.ObjectSet;

/** A class with a run method to run more Tasks when fired.*/
public final class EventListeners extends SyncPoint implements Task {

  /** Sets the firing pattern that should apply to this class. */
  public EventListeners(boolean oneshot) {
    this.oneShot = oneshot;
  }

  /** Calls EventListeners(false) */
  public EventListeners() {
    this(false);
  }

  private ObjectSet listeners = new ObjectSet(4);

  private final boolean oneShot;

  /** Adds a listener to this class.
      If it is a one shot listener and it has already been fired,
      then the target is run immediately. */
  public void add(Task target) {
    boolean runNow = false;
    synchronized(this) {
      // A null list means a one-shot latch has fired; late listeners run at once, outside the
      // lock.
      if (oneShot && listeners == null) runNow = true;
      else listeners.addLast(target);
    }
    if (runNow) target.run();
  }

  /** Fires this listeners class. */
  public void fire() {
    CircularArrayList targets;
    synchronized(this) {
      if (listeners == null) return;
      // Copies the listeners under the lock so they run without holding it and can add listeners
      // safely.
      targets = new CircularArrayList(listeners.keys(),false);
      // Nulling the list marks it fired, so a second fire does nothing.
      if (oneShot) listeners = null;
    }
    RunnableUtil.runEach(targets);
  }

  /** Calls {@code this.fire()}. */
  public void run() {
    fire();
  }

  @Override
  public String toString() {
    synchronized(this) {
      if (listeners == null) return "Listener(" + super.toString() + "," + oneShot + ",fired)";
      else return "Listener(" + super.toString() + "," + oneShot + "," + listeners.size() +  ")";
    }
  }
}
