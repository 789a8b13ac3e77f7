package prirono.client;

import prirono.AbstractOperation;
import prirono.Log;
import prirono.SyncTSComponent;
import prirono.util.ContextException;
import prirono.util.xml.XmlNode;

/** One session of a ClientConnection; every message it sends carries its id. */
public abstract class XmlSession extends AbstractOperation {

    /**
     * Both are set by ClientConnection.bind and stay null until then.
     */
    ClientConnection connection;
    String id;

    protected XmlSession(SyncTSComponent component) {
        super(component);
    }

    protected abstract void handleMessage(XmlNode msg) throws ContextException;

    /** Dropped once the session is closed or before it is bound to a connection. */
    public void send(XmlNode msg) {
        if (connection != null && !isShutdown())
            connection.send(msg.setAttribute(ProtocolConstants.ID_KEY, id));
    }

    /**
     * Messages after shutdown are dropped. A ContextException from the handler is logged and the
     * session stays open.
     */
    final void deliver(XmlNode msg) {
        if (isShutdown()) return;
        try {
            handleMessage(msg);
        } catch (ContextException e) {
            Log.recordWithLevel("Could not handle " + msg.toCompactString() + ": " + e, 5, "xmlsession");
        }
    }

    @Override
    protected void onTerminated() {
        // Has the connection send a close to the other side. Nothing is sent if the connection
        // already removed this session.
        if (connection != null) connection.ended(this);
    }
}
