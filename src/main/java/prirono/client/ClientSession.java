package prirono.client;

import prirono.SyncTSComponent;
import prirono.util.xml.XmlNode;

/** A session opened by this side; its messages go to the current receiver. */
public class ClientSession extends XmlSession implements XmlHost {

    private final String type;
    private XmlListener receiver;

    ClientSession(SyncTSComponent component, String type) {
        super(component);
        this.type = type;
    }

    @Override
    protected void handleMessage(XmlNode msg) {
        // Messages that arrive before a receiver is set are dropped.
        if (receiver != null) receiver.handleXml(msg);
    }

    public void setReceiver(XmlListener l) {
        receiver = l;
    }

    @Override
    public String toString() {
        // Example: type "chat" with id 3 gives "chat#3". Before binding, the id prints as null.
        return type + "#" + id;
    }
}
