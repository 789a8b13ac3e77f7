/*
 * Drives a two-phase shutdown for a component. shutdown() records the status and runs the child
 * tasks registered through addTask and addChild. Once no shutdown preventor remains, it runs the
 * completion tasks queued through offer and then calls onTerminated. Each task set becomes null
 * when it is drained, which marks its phase as over, so a task added later runs at once.
 * preventShutdown and allowShutdown hold completion back by id.
 */
package prirono;

import prirono.collections.util.IIterator;

public class ShutdownBase extends StatusComponent implements TaskQueue, Timed
{
  private prirono.collections.util.HashArraySet completedTasks = new prirono.collections.util.HashArraySet(7);
  
  private prirono.collections.util.HashArraySet children = new prirono.collections.util.HashArraySet(7);
  
  private int preventorCount = 0;
  
  private final prirono.collections.util.ObjectSet preventors = new prirono.collections.util.ObjectSet(7); 

  
  public ShutdownBase(SyncTSComponent component)
  {
    super(component);
  }
  
  
  private void runCompleted()
  {
    // Completion waits until shutdown has started and every preventor has been released; the null
    // check lets it run only once.
    if(! isShutdown() || preventorCount > 0) return;
    if(completedTasks == null) return;
    
    if(completedTasks.isEmpty()) completedTasks = null;
    else if(completedTasks.size() == 1)
    {
      Runnable tx = (Runnable) completedTasks.getFirstKey();
      // The field is cleared before any task runs, so a task offered during the run executes
      // immediately instead of being lost.
      completedTasks = null;
      tx.run();
    }
    else
    {
      IIterator iter = completedTasks.keyIterator();
      completedTasks = null;
      while(iter.hasNext()) ((Runnable) iter.next()).run();
    }
    
    onTerminated();
  }


  public final boolean isClosed() 
  {
    if(completedTasks == null) return true;
    return false;
  }
  
  
  private void runChildTasks()
  {
    if(children == null) return;
    else if(children.isEmpty()) children = null;
    else if(children.size() == 1)
    {
      Runnable tx = (Runnable) children.getFirstKey();
      children = null;
      tx.run();
    }
    else 
    {
      IIterator tasks = children.keyIterator();
      children = null;
      while(tasks.hasNext()) ((Runnable) tasks.next()).run();
    }
  }
  

  protected final boolean addTask(Runnable tx)
  {
    if(tx == null) throw new NullPointerException();
    if(children != null) return children.addLast(tx);
    else
    {
      tx.run();
      return false;
    }
  }
  

  /** Drops a child task that is no longer needed. */
  final void removeTask(Runnable tx)
  {
    if(children != null) children.remove(tx);
  }
  

  protected final boolean addChild(TaskQueue q)
  {
    // A closed child gets nothing; the result only reports whether this is still active.
    if(q.isClosed()) return isActive();
    if(completedTasks == null)
    {
      // This side is already closed, so the child receives only the result of completionTask().
      q.offer(completionTask());
      return false;
    }
    else 
    {
      ChildLink task = new ChildLink(this, q);
      q.offer(task);
      if(children == null) 
      {
        // If the child tasks have already run, the link runs immediately.
        task.run();
        return false;
      }
      else if(! children.addLast(task)) 
        Log.recordWithLevel("Child already added: "+q, 5, "StdShtdn");
      return isActive();
    }
  }
  
  
  /** Undoes addChild: q is no longer stopped with this. */
  protected final void removeChild(TaskQueue q)
  {
    // A fresh link is removed from both sides, so it matches the earlier one only if links for the
    // same pair compare equal.
    ChildLink task = new ChildLink(this, q);
    q.offerUrgent(task);
    removeTask(task);
  }
  

  protected final void addChildWith(TaskQueue q, boolean includeInResult, int error_code, boolean disregardResult, String reason)
  {
    ShutdownTask task = new ShutdownTask(this, includeInResult, q, error_code, reason);
    // The task is recorded as a child task only when q.offer reports true and disregardResult is
    // set.
    if(q.offer(task))
      if(disregardResult) addTask(prirono.util.Runnables.queueAction(q, task));
  }
  

  protected final void registerChild(TaskQueue q)
  {
    addChildWith(q, true, 0, true, "\ueecc");
  }


  protected final boolean registerChildAndAdd(TaskQueue q)
  {
    addChildWith(q, true, 0, false, "\ueecc");
    return addChild(q);
  }


  protected final boolean preventShutdown(Object id)
  {
    if(this.isClosed()) return false;
    this.preventorCount++;
    if(! this.preventors.addLast(id)) Checks.verify(false, "id already prevents shutdown: "+id);
    return true;
  }


  protected final void allowShutdown(Object id)
  {
    if(! this.preventors.remove(id)) 
      Checks.verify(false, "id is an unknown shutdown preventor ("+preventors.size()+"): "+id);
    
    if(this.preventorCount <= 0) Log.recordWithLevel("Cannot allow shutdown on "+this+" class "+this.getClass(), 5, "StdShtdn");
    else
    {
      --this.preventorCount;
      // Releasing the last preventor may complete a pending shutdown.
      this.runCompleted();
    }
  }


  protected final int setStatus(int status)
  {
    // Only running codes are accepted, and only while active; otherwise the current code is
    // returned unchanged.
    if(! StatusCodes.isRunningCode(status))
    {
      Log.recordWithLevel("Not a running status "+StatusCodes.describe(status), 5, "StdShtdn");
      return this.code;
    } 
    else if(this.isActive())
    {
      int prev = this.code;
      this.code = status;
      return prev;
    } 
    else return this.code;
  }
  
  
  protected Object rewriteReason(int status, Object reason)
  {
    return reason;
  }
  
  
  protected final void beforeShutdown()
  {
  }
  
  
  protected final void afterShutdown()
  {
  }
  

  protected void onTerminated()
  {
  }


  @Override
  protected final boolean shutdown(int status, Object reason)
  {
    if(! StatusCodes.isShutdownCode(status)) 
    {
      Log.recordWithLevel("Not a shutdown status: "+StatusCodes.describe(status), 5, "StdShtdn");
      // An invalid status is logged and replaced by a fixed shutdown code before going on.
      status = 40025;
    }
    
    if(this.isShutdown()) return false;
    
    Object rewritten = rewriteReason(status, reason);
    
    // rewriteReason is an overridable hook, so the state is checked again; if shutdown already
    // happened and the child tasks have run, return at once.
    if(this.isShutdown())
    {
      if(children == null) return true;
    }
    else
    {
      // A rewrite may change the reason, but not whether it is the okStatus value.
      if((rewritten == StandardStatus.okStatus) != (reason == StandardStatus.okStatus))
        Checks.verify(false, "Illegal reason rewrite by "+this);
      setStatus(status, rewritten);
    }

    // Completion tasks are held back until the child tasks have run.
    this.preventorCount++;

    beforeShutdown();

    this.runChildTasks();

    --this.preventorCount;

    afterShutdown();

    this.runCompleted();
    return true;
  }
  
  
  public final boolean offer(Runnable r)
  {
    if(r == null) Checks.assertTrue(false, "Cannot add an null pointer as runnable");
    if(this.completedTasks != null) return this.completedTasks.addLast(r);
    else 
    {
      r.run();
      return false;
    }
  }
  
  
  public final boolean offerUrgent(Runnable r)
  {
    if(r == null) Checks.verify(false, "Asked to unregisterCompleted a null pointer?");
    // Removes r from the pending completion tasks and reports whether it was there; after closing
    // nothing is pending.
    if(this.completedTasks != null) return this.completedTasks.remove(r);
    else return false;
  }
}
