/*
 * Creates connections for a component and exposes its XML configuration view.
 */
package prirono;

import prirono.util.xml.XmlNodeView;

public interface SocketFactory
{
  
  public XmlNodeView getView();
  
  
  public TaggedTarget connect(SyncTSComponent scthread, ComponentFlag noFlag);
}
