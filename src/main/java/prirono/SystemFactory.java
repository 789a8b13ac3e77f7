/*
 * Builds and remembers the process-wide XmlApplication. create wires an ApplicationRuntime from an
 * XML config, starts its background actions and stores it as current. getOrCreateDefault returns
 * that instance, or creates one from a minimal built-in config.
 */
package prirono;

import prirono.collections.util.HashMap;
import prirono.platform.ProfileRegistry;
import prirono.util.xml.XmlNode;

public final class SystemFactory
{
  private static XmlApplication current;
  
  
  public static XmlApplication create(XmlNode cfg, String vpid, String subsys, String name)
  {
    EmptyAlarmSource nonce = new EmptyAlarmSource();

    // The registry is passed as proxy source only when the config's UseProxy attribute is true.
    ApplicationRuntime runtime =  new ApplicationRuntime(
        null, vpid, name, cfg, subsys, false,
        nonce,
        new DefaultPolicy(),
        SocketFactories.createTcpSocket(cfg),
        SocketFactories.createUdpSocket(cfg, 0),
        prirono.util.XmlAttributes.getBoolean(cfg,"UseProxy",false)?
            ProfileRegistry.getInstance() : null,
            ProfileRegistry.getInstance(), 
            null, 
            null);

    runtime.startBackgroundActions();
    
    // Every call to create overwrites current, not only calls made from getOrCreateDefault.
    SystemFactory.current = runtime;
    return runtime;
  }
  
  
  public static synchronized XmlApplication getOrCreateDefault()
  {
    if(current != null) return current;
    else 
    {
      HashMap map = new HashMap();
      map.put("srcaddr", "255.255.255.255");
      XmlNode cfg = new XmlNode("e", 
                                map, 
                                new prirono.collections.util.DoublyLinkedList(), 
                                new prirono.util.StringValue("empty configuration"));
      return create(cfg, null, null, null);
    }
  }
}
