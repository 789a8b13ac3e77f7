/*
 * Builds status items from the status child of a probe reply: each status map node becomes a coded
 * item with its text and its required integer level, and each data map node becomes an uncoded
 * key/value pair through put.
 */
package prirono.client;

import prirono.collections.util.IIterator;
import prirono.util.ContextException;
import prirono.util.XmlAttributes;
import prirono.util.xml.XmlNodeView;

/** The status entries of a probe reply: &lt;statuses&gt; with &lt;status key text level&gt; and &lt;data key value&gt;. */
public final class ProbeInfo extends StatusItems implements ProtocolConstants {

    public static boolean hasProbeInfo(XmlNodeView msg) {
        return msg.hasChild(STREAMUI_STATUS_NODE);
    }

    public ProbeInfo(XmlNodeView msg) throws ContextException {
        XmlNodeView statuses = msg.findChild(STREAMUI_STATUS_NODE, null);
        for (IIterator it = statuses.childIterator(); it.hasNext(); ) {
            XmlNodeView node = (XmlNodeView) it.next();
            // Children with any other name are skipped, and a repeated key replaces the earlier
            // entry and moves it to the end, as StatusItems.add does.
            if (node.getName().equals(STREAMUI_STATUS_MAP_NODE))
                set(node.expand(STREAMUI_STATUS_KEY), node.expandWithDefault(STREAMUI_STATUS_MAP_TEXT, ""),
                        XmlAttributes.getRequiredInt(node, STREAMUI_STATUS_MAP_LEVEL), null);
            else if (node.getName().equals(STREAMUI_STATUS_DATA_MAP_NODE))
                put(node.expand(STREAMUI_STATUS_KEY), node.expand(STREAMUI_STATUS_DATA_MAP_VALUE));
        }
    }
}
