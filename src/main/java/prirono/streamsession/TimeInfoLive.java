/*
 * Live variant of the time snapshot, reading its positions from number attributes and collecting
 * data children into a key and value map.
 */
package prirono.streamsession;

import prirono.collections.util.HashMap;
import prirono.collections.util.IndexedIterator;
import prirono.util.xml.XmlNode;
import prirono.util.xml.XmlNodeView;

public final class TimeInfoLive extends TimeInfo {
    public final long lastFrame;
    public final long maxLive;
    public final long currentdownloaded;
    public final HashMap dataMap = new HashMap();

    protected TimeInfoLive(long wallClock, XmlNodeView xml) throws prirono.util.ContextException {
        // Each number attribute that is absent defaults to -1, including current, which goes to
        // the base class.
        super(true, wallClock, prirono.util.XmlAttributes.getLong(xml, "current", -1L));
        this.lastFrame = prirono.util.XmlAttributes.getLong(xml, "lastframe", -1L);
        this.maxLive = prirono.util.XmlAttributes.getLong(xml, "maxlive", -1L);
        this.currentdownloaded = prirono.util.XmlAttributes.getLong(xml, "currentdownloaded", -1L);
        // Each data child adds one key and value pair to dataMap, in child order.
        IndexedIterator iterator = xml.getChildrenNamed("data").listIterator();

        while(iterator.hasNext()) {
            XmlNode node = (XmlNode)iterator.next();
            this.dataMap.put(node.expand("key"), node.expand("value"));
        }

    }
}
