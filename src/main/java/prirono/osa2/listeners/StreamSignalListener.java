/*
 * Receives a stream signal as a tag name and an XML view of its data.
 */
package prirono.osa2.listeners;

import prirono.util.xml.XmlNodeView;

public interface StreamSignalListener {

    void gotStreamSignal(String tag, XmlNodeView tagData);

}
