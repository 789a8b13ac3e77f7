/*
 * Abstract application context exposing the XML view, scheduler, network group, codecs, socket
 * system and config; only getCurrentTime is implemented, reading SystemClock.currentMillis.
 */
package prirono;

import prirono.util.ByteBlock;
import prirono.util.xml.XmlNodeView;

public abstract class XmlApplication implements ApplicationContext, ByteBlock {

  public abstract XmlNodeView getXmlView();

  public abstract SyncTSComponent getScheduler();

  public abstract EventGroup getNetwork();

  public abstract ServiceKey getCodecs();

  public abstract SocketSystem getSocketSystem();

  public final long getCurrentTime() {
    return SystemClock.currentMillis();
  }

  public abstract SocketFactory getConfig();

}
