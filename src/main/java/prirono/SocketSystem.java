/*
 * Holds the shared socket machinery of one application: TCP and UDP factories, message policy,
 * limits, an optional connection limiter, and the prefix dispatcher map with its lock. The
 * constructor reads settings from the application's XML view. newSession hands out root socket
 * contexts, and close detaches the system only on its first call.
 */
package prirono;

import prirono.collections.util.HashMap;
import prirono.platform.ProfileRegistry;
import prirono.util.ContextException;

public final class SocketSystem implements ComponentFlag
{
  private static final SocketConfig defaultConfig = new SocketConfig(null);
  
  /**
   * Stays the shared default when the constructor cannot parse the configuration.
   */
  public SocketConfig config = SocketSystem.defaultConfig;
      
  public final SyncTSComponent context;

  final XmlApplication system;
  
  public final UdpFactory udpFactory;
  
  public final TcpFactory tcpFactory;
  
  public final TcpConnectLimiter pool;
  
  public final DefaultSource policy;
  
  public final HashMap dispatchers = new HashMap();
  
  public final SyncPoint dispatchLock = SyncPoint.of("prefixstream dispatchers");

  private final boolean useProxies;
  
  public final MarkerInterfaceB limits;

  public final LifecycleHook lifecycle;
  
  private boolean closed = false;
  
  
  /** The root socket context, on the application's background component. */
  public SocketContext newSession()
  {
    return new SocketContext(context, this, null);
  }
  
  
  public SocketSystem(XmlApplication system, TcpFactory tcpFactory, UdpFactory udpFactory,
                      ResourceStore proxySource, MarkerInterfaceB limits, IpAddress end2)
  {
    this.system = system; 
    this.context = system.getScheduler();
    this.udpFactory = udpFactory;
    
    this.tcpFactory = tcpFactory;
    
    DefaultSource source = ProfileRegistry.getInstance().createMessageHandler(system.getXmlView());
    // Falls back to the shared default source when the registry provides none.
    if(source == null) source = DefaultSource.instance;    
    this.policy = source;
    
    // The presence of a proxy source alone decides useProxies; the source itself is not kept.
    this.useProxies = proxySource != null;
            
    this.limits = limits;

    try 
    {
      this.config = new SocketConfig(system.getXmlView(), this.useProxies);
    }
    catch(ContextException X) 
    { 
      // A bad configuration is only logged, and construction continues with the defaults.
      Log.recordRaw(X.getMessage()+"\n"+"Default values will be used for all settings",
                "Bad socket system configuration", 5, "socksys");
    }
    
    lifecycle = null;
    
    int globalPoolSize = ProfileRegistry.getInstance().connectionPoolSize();
    
    // Only a positive global pool size creates a TcpConnectLimiter; otherwise pool stays null.
    if(globalPoolSize > 0) 
      this.pool = new TcpConnectLimiter(globalPoolSize);
    else this.pool = null;
  }

  
  public void close()
  {
    // The flag makes close idempotent: later calls do nothing.
    if(! closed)
    {
      closed = true;
      system.getConfig().connect(context, this);
      context.scheduleFromAnyThread(new SystemRemoval(this));
    }
  }
  
  
  static SocketConfig getDefaultConfig()
  {
    return defaultConfig;
  }
}
