package prirono;

import prirono.collections.util.HashMap;
import prirono.util.OctoBuffer;

/// There is one of these objects for every set of streaming prefixes registered on some address.
/// It keeps a connection on that address. Each arriving stream has its prefix read and is handed
/// on to the callback registered for that prefix.


// ------------------------------------------------------------------------------------------

public final class PrefixBinding extends DeferredComponent implements NetworkEvent, Runnable {
  // ---------------------------------------------------------------------------------------
  
  private final SocketSystem        system;
  private ProtocolFactory                  address;               // address currently being used
  private ConnectionHandle               listenHandle      = null;             // listen handle on the address
  private final HashMap             prefixes    = new HashMap();    // prefix list: prefix value (Short) -> callback
  private final SyncPoint           lock        = SyncPoint.of(this);    // lock protecting the prefix dictionary
  
  private HashMap             replyPrefixes    = null;             // connection -> prefix that is written back when it arrives
  
  // ------------------------------------------------------------------------------------------
  // construction and destruction
  // ------------------------------------------------------------------------------------------
  
  /// create new prefix dispatcher on the indicated address. Exit with the dispatcher not yet
  /// registered in the dispatch table. The connection is made on the first run.

  private PrefixBinding(SocketContext parent, ProtocolFactory addr) {
    super(parent.component); 
    this.system = parent.system;
    this.address      = addr;
    parent.component.attachTask(this);
    parent.component.scheduleFromAnyThread(this);
  }

  // ------------------------------------------------------------------------------------------

  /// The first pass creates the connection. Later passes stop this binding if the connection
  /// has stopped; once it is ready, a changed address is registered in the dispatch table and
  /// the address is reported to every registered callback.

  public void run() {
     // establish a new listen handle if necessary
     if (listenHandle == null) {
       listenHandle = address.connect(EventLoop.current(),this);
       addChild(listenHandle);
       listenHandle.addListener(this);
       listenHandle.notifyOnChange(this);
     } else if (listenHandle.isStopped()) {
       // A stopped connection stops this binding, which through rewriteReason detaches every prefix.
       takeOverStatus((OperationStatus)this.listenHandle,"prefixbase");
     } else if (listenHandle.isReady()) {
       // update address of prefix binder if it has changed 
       if (address != listenHandle.getAddress() && address.isUnresolved()) {
         address = listenHandle.getAddress();
         synchronized (system.dispatchLock) { system.dispatchers.put(address,this); }
       }
       proceed();
       // The callbacks are copied under the lock and called outside it, so a callback may bind or
       // unbind prefixes without deadlocking.
       Object[] dels = null;  
       synchronized (lock) { 
         dels = prefixes.values(); 
       }
       // report the address to each callback
       for (int i = 0; i < dels.length; i++) ((PrefixCallback)dels[i]).bound(this,"prefix",address);
     } 
  }

  // ------------------------------------------------------------------------------------------
  
  /// handle an arriving stream:

  public void handle (OctoBuffer buff, final ConnectionHandler c) {
    int sval = -1;
    HashMap map;
    // The field is read once into a local so the check and the lookup use the same map even if the
    // field is replaced meanwhile.
    if ((map = replyPrefixes) != null) {
      // if a prefix is recorded for this connection, fetch it
      Object o = null;
      synchronized (lock) { o = map.get(c.getIncoming()); }
      if (o != null) {
        // The mask turns the stored short back into an unsigned value from 0 to 65535, so a prefix
        // above 32767 is written back unchanged rather than sign-extended.
        sval = ((Short)o).shortValue() & 0xffff;
        // and send the prefix on the connection
        OctoBuffer pbuff = new OctoBuffer(2);
        pbuff.writeShort(sval);
        int val = c.write(pbuff);
        // Anything short of both bytes leaves the peer without a usable prefix, so the connection
        // is reset and the prefix is not read.
        if (val != 2) {
          Log.recordWithLevel("Couldn't write 2 bytes on "+c,138,"socksys");
          c.reset(); return;
        }
      }
    } 
    
    // read the 2 prefix bytes, with a 5000 ms timeout unless already done
    final ReadOperation reader = new ReadOperation(c,2);  
    reader.start();
    // The timeout is set only when the read did not finish at once; a stream whose two bytes were
    // already present needs none.
    if (!reader.isShutdown()) {
      reader.setTimeout(5000);
    }
    reader.offer(new PrefixReadHandler(this,reader,c,sval));
  } 

  // ------------------------------------------------------------------------------------------
  // registration and unregistration
  // ------------------------------------------------------------------------------------------

  /// register the callback on the PrefixBinding of the address for each indicated prefix,
  /// creating the binding if there is none. A prefix of 99999 asks for a free one, which is
  /// written back into the array. If a prefix is already bound, the prefixes registered so far
  /// are unbound again and the callback gets error 40106.

  public static void bindPrefixes(final SocketContext context, ProtocolFactory proto, final int[] prefix, 
      PrefixCallback callback) {
    SocketSystem system = context.system;
    proto = proto.withConfig(PropertyMapper.STRICT);
    PrefixBinding binding = null;

    // lock the dispatch table and make sure there's a dispatcher object there, creating it 
    // if it's missing.
    
    synchronized (system.dispatchLock) {
      Object v = system.dispatchers.get(proto);
      if (!(v instanceof PrefixBinding)) {
        // no PrefixBinding for this address: create it
        binding = new PrefixBinding(context.parent,proto);
        // An unresolved address is not put in the table yet; run() adds it under its resolved
        // address once the connection is ready.
        if (!proto.isUnresolved()) system.dispatchers.put(proto,binding);
      } else {
        binding = (PrefixBinding)v;
      }
      // register the prefix with the prefix dispatch
      for (int i = 0; i < prefix.length; i++) {
        int p = binding.allocatePrefix(prefix[i],callback,context.randomSource);
        // On failure every prefix of this call already registered is removed again, so a failed
        // call leaves no partial registration.
        if (p == 88888) {
          for (int j = 0; j < i; j++) binding.unbindPrefix(prefix[j]);
          callback.failed(40106,"Already bound: prefix "+prefix[i]+" at "+proto);
          return;
        } 
        // A request for a free prefix is answered by writing the chosen value back into the
        // caller's array, which the unbinder later uses.
        if (prefix[i] == 99999) prefix[i] = p;
      }
      callback.bound(binding,"prefix",binding.address);
      callback.setUnbinder(new PrefixUnbinder(binding,prefix));
    }
  }

  /// add the prefix to the dictionary; returns the prefix used, or 88888 on failure.

  private int allocatePrefix(int prefix, PrefixCallback callback, PortGenerator gen) {
    if (!isRunning()) { 
      Log.recordWithLevel("Attempt to register in shut-down dispatcher for "+address,5,"socksys");
      return 88888; 
    }
    
    Short obj = null;
    synchronized (lock) {
      if (prefix == 99999) {
        // user wants us to pick a prefix; take generated values until one is not in use
        if (prefixes.size() >= 21834) {
          Log.recordWithLevel("Very many prefixes on "+address+" in use; rejecting new dynamic port request",10,"socksys");
          return 88888;
        }
        int trialPrefix = gen.current();
        // This loop ends only when the generator yields a value not in the dictionary; the size
        // cap above keeps that possible.
        while (true) {
          // The cast keeps the low 16 bits, so trial values that differ only above bit 15 map to
          // the same key.
          obj = new Short((short)trialPrefix);
          if (!prefixes.containsKey(obj)) break;
          trialPrefix = gen.next();
        }
      } else {
        obj = new Short((short)prefix);
        if (prefixes.containsKey(obj)) {
          Log.recordWithLevel("Cannot register "+address+":"+prefix+" -- already bound",12,"socksys");
          return 88888;
        }
      }
      prefixes.put(obj,callback);
    }
    if (system.config.logEnabled) Log.recordWithLevel("Registered stream prefix "+obj+" on "+address,15,"socksys");
    return obj.intValue();
  }
  
  /// unbind the indicated prefix by removing it from the prefix dictionary; if there are
  /// no prefixes registered after the prefix is removed, queues a closeout on the main thread.

  public void unbindPrefix(int prefix) {
    synchronized (lock) { 
      prefixes.remove(new Short((short)prefix)); 
      // The binding is closed only when the last prefix goes; the close is posted to the event
      // loop, not done here.
      if (!prefixes.isEmpty()) return;
    }
    EventLoop.post(new DetachTask(this)); 
  } 

  public void unbindPrefixes(int[] prefix) {
    for (int i = 0; i < prefix.length; i++) unbindPrefix(prefix[i]);
  } 
  
  // ------------------------------------------------------------------------------------------
  // callback handlers
  // ------------------------------------------------------------------------------------------

  /// on a state change, detach all prefixes and unregister from the dispatch table, pass the
  /// change on, and then tell every detached callback that this binding has stopped.

  @Override
  protected Object rewriteReason(int s, Object d) { 
    // Prefixes are detached before the state change is passed on, so the callbacks are told only
    // after the binding is out of the table.
    PrefixCallback[] dels = detachPrefixes(false); 
    d = super.rewriteReason(s,d); setStatus(s,d); 
    if (dels != null && dels.length != 0) {
      CodedMessage m = Reasons.reasonWithText(this,"prefix");
      for (int i = 0; i < dels.length; i++) dels[i].stopped(m);
    }
    return d;
  }

  /// remove all prefixes from the prefix dictionary (if onlyIfEmpty is set, only when there
  /// are none), remove the dispatcher from the registered dispatchers dictionary and close
  /// the connection. Returns the removed callbacks, or null if nothing was done.
  
  private PrefixCallback[] detachPrefixes(boolean onlyIfEmpty) {
    // The dispatch lock is taken before the prefix lock, the same order as in bindPrefixes, which
    // avoids a lock-order deadlock.
    synchronized (system.dispatchLock) {
      PrefixCallback[] dels; 
      synchronized (lock) {      
        if (onlyIfEmpty) { if (!prefixes.isEmpty()) return null; }
        dels = new PrefixCallback[prefixes.size()];
        prefixes.values(dels); prefixes.clear();
      }
      // The table entry is removed only if it still points to this binding, so a newer binding on
      // the same address is kept.
      if (system.dispatchers.get(address) == this) system.dispatchers.remove(address);
      if (listenHandle != null) listenHandle.close();
      return dels;
    }
  }

  static HashMap getPrefixes(PrefixBinding b) { return b.prefixes; }

  static SyncPoint getLock(PrefixBinding b) { return b.lock; }

  static PrefixCallback[] detachIfEmpty(PrefixBinding b) { return b.detachPrefixes(true); }
  
}
