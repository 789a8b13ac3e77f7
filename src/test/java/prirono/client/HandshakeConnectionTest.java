/*
 * Drives the SDK end over a real socket whose other side is read and written directly by the test.
 * Setup connects a HandshakeConnection, which sends a connect frame, and the test plays the peer.
 * It reads frames that end in a zero byte and writes replies in which '|' becomes that zero byte.
 * Work on SDK objects goes through onThread, so it runs on the component thread. Messages the
 * transport passes up arrive in received. The tests cover the handshake, routing replies to two
 * multiplexed sessions, reassembling split and joined frames, and failing every session when the
 * peer closes.
 */
package prirono.client;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import prirono.AbstractOperation;
import prirono.ConnectingStream;
import prirono.IpAddress;
import prirono.TcpAddress;
import prirono.IpPort;
import prirono.SyncTSComponent;
import prirono.SystemFactory;
import prirono.client.problem.Problem;
import prirono.collections.util.MapCollection;
import prirono.util.OctoBuffer;
import prirono.util.xml.XmlNode;
import prirono.util.xml.XmlParser;

/** The SDK end (HandshakeConnection, ClientConnection) against a plain socket on loopback. */
public class HandshakeConnectionTest {

    private ServerSocket server;
    private Socket peer;
    private SyncTSComponent component;
    private HandshakeConnection transport;
    /**
     * Filled by the transport's listener on the component thread and polled by the test thread.
     */
    private final BlockingQueue<XmlNode> received = new LinkedBlockingQueue<XmlNode>();

    /** Connects the SDK end; the accepted socket is the peer. */
    @Before
    public void connect() throws Exception {
        // Loopback only with a backlog of one; port 0 lets the system pick a free port.
        server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        component = SyncTSComponent.create(SystemFactory.getOrCreateDefault(), "test", 0);
        // Connecting and building the transport happen inside an operation on the component, and
        // the transport exists only after the connecting stream completes.
        component.start(new AbstractOperation(component) {
            protected void onStart() {
                final ConnectingStream cs = new TcpAddress(new IpPort(IpAddress.LOOPBACK_V4, server.getLocalPort())).connect(component);
                cs.offer(new Runnable() {
                    public void run() {
                        transport = new HandshakeConnection(component, new OctoBuffer(), cs.getStream(), "test");
                        transport.setListener(received::add);
                        transport.start();
                        // Queues the connect frame that offers version v1; handshake() later reads
                        // it on the peer side.
                        transport.send(new XmlNode(ProtocolConstants.CONNECT_NODE_NAME).setAttribute(ProtocolConstants.SUPPORTED_VERSIONS_ATTR_NAME, "v1"));
                    }
                });
            }
        });
        // Blocks the test thread until the SDK end connects.
        peer = server.accept();
    }

    @After
    public void close() throws Exception {
        peer.close();
        server.close();
        component.shutdown();
    }

    /**
     * Runs r on the component thread and waits up to five seconds for it to finish, so anything r
     * sets can be read afterwards.
     */
    private void onThread(final Runnable r) throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        component.scheduleFromAnyThread(new Runnable() {
            public void run() {
                r.run();
                done.countDown();
            }
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    /**
     * Reads one byte at a time up to the zero terminator and fails if the stream ends first; the
     * collected bytes are decoded as UTF-8 XML.
     */
    private XmlNode readFrame() throws Exception {
        InputStream in = peer.getInputStream();
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != 0; ) {
            assertTrue(b != -1);
            frame.write(b);
        }
        return XmlParser.parse(frame.toString("UTF-8"));
    }

    private void write(String frames) throws Exception {
        OutputStream out = peer.getOutputStream();
        // Each '|' is turned into the zero terminator, so one call can send several frames or only
        // part of one.
        out.write(frames.replace('|', '\0').getBytes("UTF-8"));
        out.flush();
    }

    /**
     * Checks the connect frame's name and offered version and answers with an accept that selects
     * v1. It then returns the authid from the accept that the transport passed to its listener.
     */
    private String handshake() throws Exception {
        XmlNode connect = readFrame();
        assertEquals("prirono-connect", connect.getName());
        assertEquals("v1", connect.expandWithDefault("versionssupported", null));
        write("<prirono-accept versionselected=\"v1\" authid=\"a1\"/>|");
        XmlNode accept = received.poll(5, TimeUnit.SECONDS);
        assertEquals("prirono-accept", accept.getName());
        return accept.expandWithDefault("authid", null);
    }

    /**
     * Builds a ClientConnection on top of the transport and links the two both ways before
     * starting it. It then opens two pull sessions, each with its own reply queue, and sends an
     * open command on each.
     */
    private ClientSession[] openSessions(final BlockingQueue<XmlNode> q1, final BlockingQueue<XmlNode> q2) throws Exception {
        final ClientSession[] s = new ClientSession[2];
        onThread(new Runnable() {
            public void run() {
                ClientConnection mux = new ClientConnection(false, component);
                mux.setLink(transport);
                transport.setLink(mux);
                mux.start();
                s[0] = mux.createSession("pull", MapCollection.EMPTY);
                s[1] = mux.createSession("pull", MapCollection.EMPTY);
                s[0].setReceiver(q1::add);
                s[1].setReceiver(q2::add);
                s[0].send(new XmlNode("e").setAttribute("cmd", "open").setAttribute("type", "pull"));
                s[1].send(new XmlNode("e").setAttribute("cmd", "open").setAttribute("type", "pull"));
            }
        });
        return s;
    }

    @Test(timeout = 20000)
    public void handshakeReplyReachesListener() throws Exception {
        assertEquals("a1", handshake());
    }

    @Test(timeout = 20000)
    public void sessionsGetOnlyTheirOwnRepliesInOrder() throws Exception {
        handshake();
        BlockingQueue<XmlNode> q1 = new LinkedBlockingQueue<XmlNode>(), q2 = new LinkedBlockingQueue<XmlNode>();
        openSessions(q1, q2);
        // Each open command reaches the peer with its session id, and the two ids must differ for
        // replies to be routed.
        String id1 = readFrame().expand("id"), id2 = readFrame().expand("id");
        assertFalse(id1.equals(id2));
        // Sends three replies per session, interleaved with session 2's first, so each queue must
        // receive only its own messages in the order sent.
        for (int n = 1; n <= 3; n++)
            write("<e cmd=\"r\" id=\"" + id2 + "\" n=\"" + n + "\"/>|<e cmd=\"r\" id=\"" + id1 + "\" n=\"" + n + "\"/>|");
        for (int n = 1; n <= 3; n++) {
            XmlNode m1 = q1.poll(5, TimeUnit.SECONDS), m2 = q2.poll(5, TimeUnit.SECONDS);
            assertEquals(id1 + n, m1.expand("id") + m1.expand("n"));
            assertEquals(id2 + n, m2.expand("id") + m2.expand("n"));
        }
        // Gives any misrouted or duplicated reply time to land before the queues are checked for
        // emptiness.
        Thread.sleep(200);
        assertTrue(q1.isEmpty() && q2.isEmpty());
    }

    @Test(timeout = 20000)
    public void splitAndJoinedMessagesAreParsedWhole() throws Exception {
        handshake();
        // The first frame is cut inside an attribute, and the pause lets the halves arrive
        // separately. The second write finishes it and adds two whole frames; the é checks UTF-8
        // decoding across the split.
        write("<e cmd=\"a\" text=\"h\u00e9llo wo");
        Thread.sleep(300);
        write("rld\"/>|<e cmd=\"b\"><c/></e>|<e cmd=\"c\"/>|");
        assertEquals("h\u00e9llo world", received.poll(5, TimeUnit.SECONDS).expand("text"));
        assertEquals(1, received.poll(5, TimeUnit.SECONDS).childCount());
        assertEquals("c", received.poll(5, TimeUnit.SECONDS).expand("cmd"));
    }

    @Test(timeout = 20000)
    public void closingTheSocketFailsEverySession() throws Exception {
        handshake();
        final ClientSession[] s = openSessions(new LinkedBlockingQueue<XmlNode>(), new LinkedBlockingQueue<XmlNode>());
        // Consumes the two open frames the sessions sent.
        readFrame();
        readFrame();
        final CountDownLatch ended = new CountDownLatch(2);
        onThread(new Runnable() {
            public void run() {
                // offer registers a callback for each session's end. Closing the peer's socket
                // must fire both, and each session must then carry a Problem.
                s[0].offer(ended::countDown);
                s[1].offer(ended::countDown);
            }
        });
        peer.close();
        assertTrue(ended.await(5, TimeUnit.SECONDS));
        assertNotNull(Problem.from(s[0]));
        assertNotNull(Problem.from(s[1]));
    }
}
