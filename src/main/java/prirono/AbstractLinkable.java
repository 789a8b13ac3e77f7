/*
 * Keeps one ListenerRegistration per attached channel or source, in a map created on first use, to
 * record the read and write handlers a component attaches. attachLink, attachSource and
 * detachSource each update the real channel first, then the matching slot of its registration
 * through entryFor. onStart refreshes every collected registration before handing on to the
 * superclass start.
 */
package prirono;

import prirono.collections.util.HashMap;

public abstract class AbstractLinkable extends DelayedComponent
{
  private HashMap listeners;
  
  
  @Override
  protected final void onStart()
  {
    if(this.listeners != null)
      while(this.listeners != null) 
      {
        if(this.listeners.size() == 1) 
        {
          ListenerRegistration e = (ListenerRegistration) this.listeners.getFirstValue();
          // The map is cleared before refresh runs, so a registration made during a refresh goes
          // into a new map, and the while loop handles it on the next pass; the loop ends once a
          // pass leaves no map behind.
          this.listeners = null;
          e.refresh();
        }
        else
        {
          ListenerRegistration[] e_ = new ListenerRegistration[this.listeners.size()];
          this.listeners.values(e_);
          this.listeners = null;
          for(ListenerRegistration e: e_) e.refresh();
        }
      }
    super.onStart();
  }
  
  
  public AbstractLinkable(SyncTSComponent component)
  {
    super(component);
  }
  
  

  /**
   * The handler is registered on the channel and also remembered in the registration, which
   * onStart later refreshes.
   */
  protected final void attachLink(ChannelGroup s, ReadHandler handler)
  {
    s.addHandler(handler);
    entryFor(s).readHandler = handler;
  }
  
  
  protected final void attachSource(OutputChannel src, WriteHandler ss)
  {
    src.addListener(ss);
    entryFor(src).writeHandler = ss;
  }
  
  
  protected final void detachSource(OutputChannel src, WriteHandler ss)
  {
    src.removeListener(ss);
    entryFor(src).writeHandler = null;
  }
  
  
  private ListenerRegistration entryFor(TaskQueue mp)
  {
    ListenerRegistration entry;
    // The first lookup creates the map; a new registration is stored in it for onStart.
    if(this.listeners == null) 
    {
      entry = null;
      this.listeners = new HashMap(4);
    }
    else entry = (ListenerRegistration) this.listeners.get(mp);

    if(entry == null) this.listeners.put(mp, entry = new ListenerRegistration(this, mp));
    return entry;
  }
}
