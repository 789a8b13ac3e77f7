package prirono.client;

import prirono.AbstractOperation;
import prirono.ReadHandler;
import prirono.ConnectionHandler;
import prirono.Log;
import prirono.SyncTSComponent;
import prirono.WriteHandler;
import prirono.XmlChannel;
import prirono.client.problem.ProblemFactory;
import prirono.util.CharArrayBuilder;
import prirono.util.ContextException;
import prirono.util.EndOfBufferException;
import prirono.util.OctoBuffer;
import prirono.util.xml.XmlFormatter;
import prirono.util.xml.XmlNode;
import prirono.util.xml.XmlNodeView;
import prirono.util.xml.XmlParser;

/**
 * XML messages over a socket: each one is a UTF-8 element followed by a NUL byte. Until it is
 * linked, received messages go to the listener (the handshake reply); afterwards to the link.
 */
public class HandshakeConnection extends AbstractOperation implements MessageLink, XmlChannel, ReadHandler, WriteHandler {

    private final OctoBuffer in;
    private final OctoBuffer out = new OctoBuffer();
    private final ConnectionHandler socket;
    private final String id;
    private MessageLink link;
    private XmlListener listener;
    /**
     * Stays true until a read reports end of stream.
     */
    private boolean clean = true;

    public HandshakeConnection(SyncTSComponent component, OctoBuffer buffer, ConnectionHandler socket, String id) {
        super(component);
        this.in = buffer;
        this.socket = socket;
        this.id = id;
    }

    public void setLink(MessageLink link) {
        this.link = link;
    }

    public void setListener(XmlListener l) {
        listener = l;
    }

    /** Runs when this connection has shut down. */
    public void setShutdownTask(Runnable r) {
        offer(r);
    }

    public boolean isOpen() {
        return isStarted() && !isShutdown();
    }

    /** False when the other side closed the socket. */
    public boolean closedCleanly() {
        return clean;
    }

    /** Sees each received message first; returns true if it has logged it. */
    public boolean handleMessage(String id, XmlNodeView msg) {
        return false;
    }

    @Override
    protected void onStart() {
        socket.addHandler(this);
    }

    public void send(XmlNode msg) {
        // After shutdown, messages are dropped, not queued.
        if (isShutdown()) return;
        // Plain XML: the compact log form leaves attributes unquoted and closes with </>.
        CharArrayBuilder xml = new CharArrayBuilder();
        new XmlFormatter(xml, 0x82).write(msg);
        // writeStringZ ends the text with the NUL byte that readStringZ splits frames on.
        out.writeStringZ(xml.toString());
        flush();
    }

    private void flush() {
        if (!out.isReadableEmpty()) {
            socket.write(out);
            // Bytes the socket could not take stay in out. The write listener stays set only while
            // bytes remain, so execute runs again to send the rest.
            socket.setWriteListener(out.isReadableEmpty() ? null : this);
        }
    }

    public void deliver(XmlNode msg) {
        send(msg);
    }

    /** Called when the socket can be read or written. */
    public void execute() {
        // Pending output is sent first, even after shutdown.
        flush();
        if (isShutdown()) return;
        // -1 means the other side closed. clean is cleared before shutdown, so shutdown tasks
        // already see it.
        if (socket.read(in) == -1) {
            clean = false;
            shutdown(ProblemFactory.createConnectError("Socket closed by the client."));
            return;
        }
        // Takes every complete frame in the buffer; a partial frame stays for the next read.
        while (!isShutdown()) {
            String frame;
            XmlNode msg;
            try {
                frame = in.readStringZ();
            } catch (EndOfBufferException e) {
                // No full frame is left; the rest waits for more data.
                return;
            }
            try {
                msg = XmlParser.parse(frame);
            } catch (ContextException e) {
                Log.recordWithLevel("Unparsable message: " + e, 5, id);
                // An unparsable frame is logged and skipped, and later frames still go through.
                continue;
            }
            // Logged at level 15 unless handleMessage reports it has logged it.
            if (!handleMessage(id, msg)) Log.recordWithLevel(msg.toCompactString(), 15, id);
            // Once a link is set it gets every message. Before that the listener gets them, and
            // with neither they are dropped.
            if (link != null) link.deliver(msg);
            else if (listener != null) listener.handleXml(msg);
        }
    }

    public void linkClosed() {
        shutdown(40001);
    }

    @Override
    protected void onTerminated() {
        // The link is told last; a ClientConnection link then shuts down with all its sessions.
        socket.reset();
        if (link != null) link.linkClosed();
    }
}
