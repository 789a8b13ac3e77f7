package prirono.client;

import prirono.util.xml.XmlNode;

/** A receiver registered on a session; a message it consumes is marked hasBeenHandled="true". */
public interface MessageReceiver extends XmlListener {
    void handleMessage(XmlNode msg);

    /**
     * Lets a receiver serve as a plain XmlListener.
     */
    default void handleXml(XmlNode xml) {
        handleMessage(xml);
    }
}
