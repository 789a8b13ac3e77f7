/*
 * Runs real TCP traffic over loopback between two components, a server and a client, created fresh
 * for each test and shut down after it. Socket work is handed to the owning component with
 * scheduleFromAnyThread, and the JUnit thread waits on latches with a ten-second limit. Receiver
 * and Sender are the read and write handlers the tests attach. listen binds a port and hands each
 * accepted socket to a ConnectionReceiver, and connect opens a stream from the client. The tests
 * cover bulk transfer in both directions, a refused connect, closing one end, and writing a prefix
 * only once.
 */
package prirono;

import static org.junit.Assert.*;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import prirono.util.OctoBuffer;

public class SocketLoopbackTest {
	private SyncTSComponent server, client;

	@Before
	public void setUp() {
		XmlApplication app = SystemFactory.getOrCreateDefault();
		server = SyncTSComponent.create(app, "srv", 0);
		client = SyncTSComponent.create(app, "cli", 0);
	}

	@After
	public void tearDown() {
		server.shutdown();
		client.shutdown();
	}

	/** Receives into a buffer until it holds the expected count, or until end of stream. */
	static final class Receiver implements ReadHandler {
		final ConnectionHandler socket;
		final OctoBuffer got = new OctoBuffer();
		/**
		 * Byte count that releases the latch; with Integer.MAX_VALUE only end of stream releases
		 * it.
		 */
		final int expected;
		final CountDownLatch done = new CountDownLatch(1);
		/**
		 * Set on the component thread when read returns a negative count, and checked by the test
		 * thread after the latch.
		 */
		volatile boolean ended;

		Receiver(ConnectionHandler socket, int expected) {
			this.socket = socket;
			this.expected = expected;
		}

		/**
		 * Drains the socket until read returns 0 (nothing more for now) or a negative count (end
		 * of stream). At end of stream the receiver removes itself so it is not called again, then
		 * releases the latch.
		 */
		public void execute() {
			for (;;) {
				int n = socket.read(got);
				if (n < 0) {
					ended = true;
					socket.removeHandler(this);
					done.countDown();
					return;
				}
				if (n == 0) break;
			}
			// Later calls may count down again, which a CountDownLatch already at zero ignores.
			if (got.size() >= expected) done.countDown();
		}
	}

	/** Sends all of the data, continuing whenever the socket can take more. */
	static final class Sender implements WriteHandler {
		final ConnectionHandler socket;
		final OctoBuffer data;

		Sender(ConnectionHandler socket, byte[] bytes) {
			this.socket = socket;
			this.data = new OctoBuffer(bytes);
		}

		/**
		 * Writes as much as the socket takes now. While bytes remain, the Sender stays the write
		 * listener so it runs again when the socket can take more. Once the buffer is drained,
		 * passing null unregisters it.
		 */
		public void execute() {
			socket.write(data);
			socket.setWriteListener(data.isReadableEmpty() ? null : this);
		}
	}

	/**
	 * Byte i is i*31 + seed + i/251 truncated to 8 bits; the i/251 term makes b[i+256] differ from
	 * b[i], so the data never repeats every 256 bytes. For example, seed 7 at index 251 gives
	 * 7781+7+1 = 7789, stored as 109.
	 */
	static byte[] pattern(int n, int seed) {
		byte[] b = new byte[n];
		for (int i = 0; i < n; i++) b[i] = (byte) (i * 31 + seed + i / 251);
		return b;
	}

	/**
	 * Fails the test with a message instead of hanging when the latch is not released within ten
	 * seconds.
	 */
	private static void await(CountDownLatch l) throws InterruptedException {
		assertTrue("timed out", l.await(10, TimeUnit.SECONDS));
	}

	/** Binds with SocketConnector on the server component; the handler gets each accepted socket. */
	private ConnectionHandle listen(final ConnectionReceiver handler) throws InterruptedException {
		// The connector is built and started on the server thread, and the one-element array
		// carries it back to the test thread.
		final SocketConnector[] c = new SocketConnector[1];
		final CountDownLatch bound = new CountDownLatch(1);
		server.scheduleFromAnyThread(new Runnable() {
			public void run() {
				c[0] = new SocketConnector(server.getSocketContext(), IpAddress.LOOPBACK_V4,
						SocketConnector.createPortRange(7137, 300, 20), false, true);
				c[0].offer(new Runnable() {
					public void run() {
						// Attaches the handler only on success but releases the latch either way,
						// so a bind failure shows up as the isSucceeded assertion instead of a
						// timeout.
						if (c[0].isSucceeded()) c[0].getHandle().attach(handler);
						bound.countDown();
					}
				});
				c[0].start();
			}
		});
		await(bound);
		assertTrue(c[0].isSucceeded());
		return c[0].getHandle();
	}

	private ConnectingStream connect(final int port) throws InterruptedException {
		// The offered runnable releases the latch when the connect completes, whether or not it
		// succeeded, so callers check isConnected themselves.
		final ConnectingStream[] s = new ConnectingStream[1];
		final CountDownLatch done = new CountDownLatch(1);
		client.scheduleFromAnyThread(new Runnable() {
			public void run() {
				s[0] = new TcpAddress(new IpPort(IpAddress.LOOPBACK_V4, port)).connect(client);
				s[0].offer(new Runnable() {
					public void run() { done.countDown(); }
				});
			}
		});
		await(done);
		return s[0];
	}

	/**
	 * Reads the port actually bound, since the connector may have moved past the first port of its
	 * range.
	 */
	private static int port(ConnectionHandle h) {
		return h.getBoundAddress().getLocalEndpoint().getPort();
	}

	@Test(timeout = 30000)
	public void bytesArriveInOrderInBothDirections() throws Exception {
		// Each direction uses a different size and seed, so any mix-up between the two streams
		// fails the array comparison.
		final byte[] toClient = pattern(300000, 7), toServer = pattern(250000, 3);
		final Receiver[] atServer = new Receiver[1];
		final CountDownLatch accepted = new CountDownLatch(1);
		ConnectionHandle h = listen(new ConnectionReceiver() {
			public void handle(OctoBuffer data, ConnectionHandler socket) {
				atServer[0] = new Receiver(socket, toServer.length);
				socket.addHandler(atServer[0]);
				// The server starts sending at once from inside the accept callback, on the server
				// thread.
				new Sender(socket, toClient).execute();
				accepted.countDown();
			}
		});
		int port = port(h);
		assertTrue(port >= 7137);
		final ConnectingStream s = connect(port);
		assertTrue(s.isConnected());
		final Receiver[] atClient = new Receiver[1];
		client.scheduleFromAnyThread(new Runnable() {
			public void run() {
				// The client's handlers are created and attached on the client thread, and the
				// test thread sees this Receiver only through the array.
				atClient[0] = new Receiver(s.getStream(), toClient.length);
				s.getStream().addHandler(atClient[0]);
				new Sender(s.getStream(), toServer).execute();
			}
		});
		await(accepted);
		// The server side is awaited first; the client task may not have stored its Receiver yet,
		// which is why the test then sleeps until it appears.
		await(atServer[0].done);
		while (atClient[0] == null) Thread.sleep(10);
		await(atClient[0].done);
		assertArrayEquals(toServer, atServer[0].got.toByteArray());
		assertArrayEquals(toClient, atClient[0].got.toByteArray());
	}

	@Test(timeout = 30000)
	public void connectToClosedPortFails() throws Exception {
		// Binds an ephemeral loopback port and closes it again, so the connect below targets a
		// port with no listener.
		ServerSocket ss = new ServerSocket();
		ss.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0));
		int port = ss.getLocalPort();
		ss.close();
		ConnectingStream s = connect(port);
		assertFalse(s.isConnected());
		assertFalse(s.isSucceeded());
		// A refused connect is expected to carry a code that StatusCodes classes as a shutdown
		// code.
		assertTrue(StatusCodes.isShutdownCode(s.getCode()));
	}

	@Test(timeout = 30000)
	public void closingOneSideIsSeenByTheOther() throws Exception {
		closeClientSide(false);
		// The first connection is reset and the second failed; after fail, the client socket's
		// code must be 40036.
		assertEquals(40036, closeClientSide(true).getCode());
	}

	/** Resets, or fails, the client's socket of a new connection; the server reads to its end. */
	private SelectedSocket closeClientSide(final boolean fail) throws Exception {
		final Receiver[] atServer = new Receiver[1];
		final CountDownLatch accepted = new CountDownLatch(1);
		ConnectionHandle h = listen(new ConnectionReceiver() {
			public void handle(OctoBuffer data, ConnectionHandler socket) {
				// MAX_VALUE means only end of stream releases this Receiver's latch, never a byte
				// count.
				atServer[0] = new Receiver(socket, Integer.MAX_VALUE);
				socket.addHandler(atServer[0]);
				accepted.countDown();
			}
		});
		final ConnectingStream s = connect(port(h));
		assertTrue(s.isConnected());
		await(accepted);
		// reset and fail run on the client thread that owns the socket; in both cases the server's
		// Receiver must then reach end of stream.
		client.scheduleFromAnyThread(new Runnable() {
			public void run() {
				if (fail) ((SelectedSocket) s.getStream()).fail();
				else s.getStream().reset();
			}
		});
		await(atServer[0].done);
		assertTrue(atServer[0].ended);
		return (SelectedSocket) s.getStream();
	}

	@Test(timeout = 30000)
	public void callersPrefixIsWrittenOnce() throws Exception {
		ConnectionHandle h = listen(new ConnectionReceiver() {
			public void handle(OctoBuffer data, ConnectionHandler socket) {
				// The client must receive exactly the two buffered bytes 0 and 9, with nothing
				// added before them.
				PrefixStream a = new PrefixStream(9, socket.getOutgoing(), true);
				new SocketAddressPrefixStream(a, server.getSocketContext(), a, new int[] { 9 })
						.writeWithPrefix(new OctoBuffer(new byte[] { 0, 9 }), socket);
			}
		});
		final ConnectingStream s = connect(port(h));
		// Built on the test thread but attached on the client thread; its latch is released only
		// at end of stream, so the test waits for the connection to end after the write.
		final Receiver r = new Receiver(s.getStream(), Integer.MAX_VALUE);
		client.scheduleFromAnyThread(new Runnable() {
			public void run() { s.getStream().addHandler(r); }
		});
		await(r.done);
		assertArrayEquals(new byte[] { 0, 9 }, r.got.toByteArray());
	}
}
