package prirono;

import prirono.collections.util.HashMap;
import prirono.platform.ProfileRegistry;
import prirono.util.ContextException;

public final class SocketSystem implements ComponentFlag
{
  /**
   * This shared default stays in use when the XML settings fail to parse.
   */
  private static final SocketConfig defaultConfig = new SocketConfig(null);
  
  public SocketConfig config = SocketSystem.defaultConfig;
      
  public final SyncTSComponent context;

  final XmlApplication system;
  
  public final UdpFactory logger;
  
  public final TcpFactory scheduler;
  
  public final TcpConnectLimiter pool;
  
  public final DefaultSource policy;
  
  public final HashMap dispatchers = new HashMap();
  
  public final SyncPoint dispatchLock = SyncPoint.of("prefixstream dispatchers");

  private final boolean hasConfig;
  
  public final MarkerInterfaceB limits;

  public final LifecycleHook lifecycle;
  
  private boolean closed = false;
  
  
  /** The root socket context, on the application's background component. */
  public SocketContext newSession()
  {
    return new SocketContext(context, this, null);
  }
  
  
  public SocketSystem(XmlApplication system, TcpFactory disptachAlloc, UdpFactory logger,
                      ResourceStore disconnectTask, MarkerInterfaceB limits, IpAddress end2)
  {
    this.system = system; 
    this.context = system.getScheduler();
    this.logger = logger;
    
    this.scheduler = disptachAlloc;
    
    // The platform-specific source is used when there is one, with the shared default instance as
    // fallback.
    DefaultSource negotiationStream = ProfileRegistry.getInstance().createMessageHandler(system.getXmlView());
    if(negotiationStream == null) negotiationStream = DefaultSource.instance;    
    this.policy = negotiationStream;
    
    // The presence of a disconnect task alone decides hasConfig; the task itself is not kept.
    this.hasConfig = disconnectTask != null;
            
    this.limits = limits;

    try 
    {
      this.config = new SocketConfig(system.getXmlView(), this.hasConfig);
    }
    catch(ContextException X) 
    { 
      // On bad configuration the error is logged and the default settings stay in place.
      Log.recordRaw(X.getMessage()+"\n"+"Default values will be used for all settings",
                "Bad socket system configuration", 5, "socksys");
    }
    
    lifecycle = null;
    
    int globalPoolSize = ProfileRegistry.getInstance().connectionPoolSize();
    
    // A pool size of zero or less means no limiter is created, and pool stays null.
    if(globalPoolSize > 0) 
      this.pool = new TcpConnectLimiter(globalPoolSize);
    else this.pool = null;
  }

  
  public void close()
  {
    // The closed flag makes close idempotent; the actual removal runs later on the context.
    if(! closed)
    {
      closed = true;
      system.getConfig().connect(context, this);
      Runnable removeMyself = new SystemRemoval(this);
      context.scheduleFromAnyThread(removeMyself);
    }
  }
  
  
  static SocketConfig getDefaultConfig()
  {
    return defaultConfig;
  }
}
