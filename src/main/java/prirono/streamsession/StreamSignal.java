/*
 * Immutable stream signal: a type, an optional XML callback name and optional XML data. It is
 * built either from strings, with data parsed by XmlParser, or from an XML view. toXmlNode writes
 * an "e" element with cmd="streamsignal", the callback and an optional player buffer position.
 */
package prirono.streamsession;

import prirono.util.ContextException;
import prirono.util.xml.XmlNode;
import prirono.util.xml.XmlNodeView;
import prirono.util.xml.XmlParser;

public final
class StreamSignal {
  public final String type;
  public final String xmlCallback;
  public final XmlNodeView data;

  public StreamSignal(String type, String xmlCallback, String data) throws ContextException {
    this.type = type;
    this.xmlCallback = xmlCallback;
    // Null data stays null; any other string must parse, or the constructor throws
    // ContextException.
    this.data = data==null ? null : XmlParser.parse(data);
  }

  public StreamSignal(XmlNodeView view) throws ContextException {
    type=view.expand("type");
    xmlCallback=view.expand("xmlcallback");
    // Without a data child, data is null; otherwise the data child's only child becomes the data.
    XmlNodeView dataView=view.getSingleChild("data",null);
    if (dataView==null)
      data=null;
    else
      data=dataView.getOnlyChild();
  }

  public XmlNode toXmlNode() {
    // -1 means no buffer position, so no playerbuffer attribute is written.
    return toXmlNode(-1l);
  }

  public XmlNode toXmlNode(long bufferPos) {
    XmlNode result=new XmlNode("e")
      .setAttribute("cmd",  "streamsignal");
    if (xmlCallback!=null)
      result.setAttribute("xmlcallback", xmlCallback);
    // A position of 4200 gives playerbuffer="4200"; type and data are never written.
    if (bufferPos!=-1)
      result.setAttribute("playerbuffer", bufferPos+"");
    return result;
  }
}
