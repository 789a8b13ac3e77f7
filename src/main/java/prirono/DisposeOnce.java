/*
 * Runs the registered disposers once, for the first dispose() caller only; the flag is claimed
 * under the lock, and the disposers run outside it.
 */
package prirono;

import prirono.collections.util.IIterator;

public final class DisposeOnce
{
  private prirono.collections.util.ObjectSet disposers = new prirono.collections.util.ObjectSet();
  
  private boolean disposed  = false;
  
  private final SyncPoint lock = SyncPoint.of(this);
  
  
  public boolean dispose()
  {
    synchronized(this.lock)
    {
      if(disposed) return false;
      disposed = true;
    }
    
    for(IIterator iter = disposers.iterator(); iter.hasNext();)
      ((Disposer) iter.next()).release();

    disposers = null;
    return true;
  }
}
