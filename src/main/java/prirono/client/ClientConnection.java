package prirono.client;

import prirono.AbstractOperation;
import prirono.Log;
import prirono.SyncTSComponent;
import prirono.client.problem.Problem;
import prirono.client.problem.ProblemFactory;
import prirono.collections.util.HashMap;
import prirono.collections.util.MapCollection;
import prirono.util.xml.XmlNode;

/**
 * Runs the sessions of one client connection over a MessageLink. Each message carries the id of
 * its session; the side that opens a session picks the id and sends cmd="open" first.
 */
public class ClientConnection extends AbstractOperation implements MessageLink, SessionFactory, ProtocolConstants {

    private final HashMap sessions = new HashMap();
    private MessageLink link;
    private SessionFactory factory;
    /**
     * Ids of sessions opened here count up from 1. Ids from the other side are used as they
     * arrive.
     */
    private int lastId = 0;

    public ClientConnection(boolean initiator, SyncTSComponent component) {
        super(component);
    }

    public void setLink(MessageLink link) {
        this.link = link;
    }

    /** Creates the sessions that the other side opens. */
    public void setSessionFactory(SessionFactory factory) {
        this.factory = factory;
    }

    public boolean isOpen() {
        return isStarted() && link != null && !isShutdown();
    }

    /** The session sends its own open message. */
    public ClientSession createSession(String type, MapCollection options) {
        ClientSession s = new ClientSession(component, type);
        // Bound at once, so the session's own open message already carries its id.
        bind(s, String.valueOf(++lastId));
        return s;
    }

    private void bind(XmlSession s, String id) {
        s.connection = this;
        s.id = id;
        sessions.put(id, s);
        // A session already closed when bound is removed again, and its close is sent at once.
        if (s.isClosed()) ended(s);
    }

    public void deliver(XmlNode msg) {
        // A missing id or cmd reads as "", so a message without an id matches a session bound
        // under "".
        String id = msg.expandWithDefault(ID_KEY, "");
        String cmd = msg.expandWithDefault(CMD_KEY, "");
        XmlSession s = (XmlSession) sessions.get(id);
        // Only an open for an unknown id creates a session, and only when a factory is set. An
        // open for a known id goes to that session.
        if (s == null && cmd.equals(CMD_OPEN) && factory != null) {
            s = factory.createSession(msg.expandWithDefault(TYPE_KEY, ""), msg.getAttributeMap());
            bind(s, id);
            s.start();
        }
        if (s == null) {
            Log.recordWithLevel("No session for " + msg.toCompactString(), 5, "clientconn");
        } else if (cmd.equals(CMD_CLOSE)) {
            // Removed before shutdown, so the session's ended() call finds nothing and sends no
            // close back.
            sessions.remove(id);
            Problem p = Problem.fromNode(msg, false);
            // The client's problem if the message carries one, else a generic connect error.
            s.shutdown(p != null ? p : ProblemFactory.createConnectError("Session closed by the client."));
        } else {
            s.deliver(msg);
        }
    }

    void send(XmlNode msg) {
        // Dropped without notice before start, without a link, or after shutdown.
        if (isOpen()) link.deliver(msg);
    }

    /** A session that ends here is closed towards the other side. */
    void ended(XmlSession s) {
        // Only the first end of a session sends a close. The removal makes later calls do nothing.
        if (sessions.remove(s.id) != null) {
            XmlNode msg = new XmlNode("e").setAttribute(CMD_KEY, CMD_CLOSE);
            Problem.attachTo(msg, Problem.from(s));
            send(msg.setAttribute(ID_KEY, s.id));
        }
    }

    /** Ends every session with a connect problem, without telling the other side. */
    public void closeSessions() {
        // Taken and cleared before any shutdown, so each session's ended() call finds nothing and
        // no close goes out.
        Object[] all = sessions.values();
        sessions.clear();
        Problem p = ProblemFactory.createConnectError("Connection to the client closed.");
        for (int i = 0; i < all.length; i++) ((XmlSession) all[i]).shutdown(p);
    }

    public void linkClosed() {
        shutdown(ProblemFactory.createConnectError("Connection to the client closed."));
    }

    @Override
    protected void onTerminated() {
        closeSessions();
        // A HandshakeConnection link shuts itself down on this call.
        if (link != null) link.linkClosed();
    }
}
