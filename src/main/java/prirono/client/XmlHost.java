package prirono.client;

import prirono.TaskQueue;
import prirono.util.xml.XmlNode;

/** One session of the client connection, as seen by its owner. */
public interface XmlHost extends TaskQueue {
    /**
     * ClientSession takes send from XmlSession, which adds the session id.
     */
    void send(XmlNode msg);

    /** Every message of the session goes to l from now on. */
    void setReceiver(XmlListener l);
}
