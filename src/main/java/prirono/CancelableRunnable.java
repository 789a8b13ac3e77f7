package prirono;

/** Base for a task that can be scheduled repeatedly on a task queue.
 *  It is queued at most once at a time, and {@link #execute()} is only run while the
 *  task queue is alive.
 */

// ------------------------------------------------------------------------------------------

public abstract class CancelableRunnable implements Runnable {

  // ------------------------------------------------------------------------------------------
  // fields and construction
  // ------------------------------------------------------------------------------------------

  private final ShutdownBase scheduler;
  private final int       delay;
  private boolean         queued, canceled;

  /** Create a task with a delay of -1.
   */

  public CancelableRunnable(final ShutdownBase scheduler) { 
     // A delay of -1 is passed through to the timer unchanged.
     this(scheduler,-1);
   }

  /** Create a task.
   * @param scheduler The task queue used for scheduling.
   * @param delay the delay used when scheduling.
   */

  public CancelableRunnable(final ShutdownBase scheduler, int delay) { 
    this.scheduler = scheduler; this.delay = delay;
  }
  
  // ------------------------------------------------------------------------------------------
  // scheduling
  // ------------------------------------------------------------------------------------------

  /** Implement this method to have your custom code run when the task is scheduled.
   */

  protected abstract void execute();
  
  public final void schedule() {
    // Any pending timer entry is cancelled first, so rescheduling restarts the delay rather than
    // leaving two entries.
    if (scheduler.component.cancel(this)) queued = false;
    if (scheduler.isShutdown()) return;
    canceled = false;
    // A task already queued is not queued twice; clearing canceled lets that queued run go ahead.
    if (queued) return;
    queued = true;
    scheduler.component.scheduleAfter(delay,this);
  }
    
  public final void run() {
    Checks.check(queued,"prirono.syncexec2.util.CancelableRunnable.java(CancelableRunnable.java:161)");
    queued = false;
    // A run that finds the canceled flag set does nothing and clears the flag, so the next
    // schedule starts fresh.
    if (canceled) { canceled = false; return; }
    // The body runs only while the queue is alive, even if the timer fires after the queue stops.
    if (scheduler.isRunning()) execute();
  }
  
} 

// ------------------------------------------------------------------------------------------
