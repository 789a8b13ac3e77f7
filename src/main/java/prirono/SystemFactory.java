package prirono;

import prirono.collections.util.HashMap;
import prirono.platform.Platform;
import prirono.util.xml.XmlNode;

public final class SystemFactory
{
  private static XmlApplication current;
  
  
  public static XmlApplication create(XmlNode cfg, String vpid, String subsys, String name)
  {
    // A fresh empty instance is passed in for each system that gets created.
    EmptyHolder2 nonce = new EmptyHolder2();

    ThreadSystem threads =  new ThreadSystem(
        null, vpid, name, cfg, subsys, false,
        nonce,
        BaseChannel.DEFAULT_LISTENER,
        ThreadSettings.read(cfg),
        ThreadSettings.read(cfg, 0),
        prirono.util.XmlAttributes.getBoolean(cfg,"UseProxy",false)?
            Platform.current() : null,
            Platform.current(), 
            null, 
            null);

    threads.startBackgroundActions();
    
    // The most recently created system becomes the default returned afterwards.
    SystemFactory.current = threads;
    return threads;
  }
  
  
  public static XmlApplication getOrCreateDefault()
  {
    // There is no locking, so concurrent first calls can each create a system.
    if(current != null) return current;
    else 
    {
      HashMap map = new HashMap();
      // The default configuration contains only this source address attribute.
      map.put("srcaddr", "255.255.255.255");
      XmlNode cfg = new XmlNode("e", 
                                map, 
                                new prirono.collections.util.DoublyLinkedList(), 
                                new prirono.util.StringValue("empty configuration"));
      XmlApplication app = create(cfg, null, null, null);
      return app;
    }
  }
}
