/*
 * Tests the HTTP tunnel and prepare of a PrironoSystem created with no launcher. The tunnel test
 * runs two loopback HttpServers that answer with the request path and Host header, opens a tunnel
 * to both and fetches through each local endpoint. The prepare test runs a raw socket server that
 * records each request line, and close waits up to 10 s for the system to finish closing.
 */
package prirono.osa2.android;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import prirono.collections.util.HashMap;

/** The HTTP tunnel and prepare, against loopback servers; neither needs the client. */
public class TunnelAndPrepareTest {

	static PrironoSystem system() {
		return AndroidPrironoCreator.create(null, null, new HashMap(), null, false, null);
	}

	static void close(PrironoSystem system) throws InterruptedException {
		final CountDownLatch closed = new CountDownLatch(1);
		AndroidPrironoCreator.close(system, new Runnable() {
			public void run() {
				closed.countDown();
			}
		});
		closed.await(10, TimeUnit.SECONDS);
	}

	/** The tunnel listens a moment after openHTTPTunnel returns. */
	static String fetch(String endpoint) throws Exception {
		while (true) {
			// Retries every 50 ms while the connection is refused; other errors fail the test, and
			// only the timeout stops the retries.
			HttpURLConnection c = (HttpURLConnection) new URL("http://" + endpoint + "/seg/1.ts").openConnection();
			try {
				InputStream in = c.getInputStream();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				for (int b; (b = in.read()) >= 0; ) body.write(b);
				in.close();
				return body.toString("UTF-8");
			} catch (ConnectException e) {
				Thread.sleep(50);
			}
		}
	}

	static HttpServer server() throws Exception {
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		http.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws java.io.IOException {
				// The body names the path and the Host header received, showing which target an
				// entry reached and what Host it sent.
				byte[] body = (ex.getRequestURI() + " Host " + ex.getRequestHeaders().getFirst("Host")).getBytes("UTF-8");
				ex.sendResponseHeaders(200, body.length);
				OutputStream out = ex.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		http.start();
		return http;
	}

	@Test(timeout = 30000)
	public void tunnelRelaysEachEntryToItsHostAndCounts() throws Exception {
		HttpServer a = server(), b = server();
		PrironoSystem system = system();
		try {
			String ta = "127.0.0.1:" + a.getAddress().getPort(), tb = "127.0.0.1:" + b.getAddress().getPort();
			// Targets are comma-separated; one local endpoint comes back per target, in the same
			// order.
			String[] local = system.openHTTPTunnel(ta + "," + tb).split(",");
			assertEquals(2, local.length);
			// Each response must name its own server's address as Host.
			assertEquals("/seg/1.ts Host " + ta, fetch(local[0]));
			assertEquals("/seg/1.ts Host " + tb, fetch(local[1]));
			int total = system.getHTTPTunnelTotalBytes(), segment = system.getHTTPTunnelSegmentBytes();
			assertTrue(total + " " + segment, segment > 2 * ta.length() && total > segment);
			system.resetHTTPTunnelCounters();
			assertEquals(0, system.getHTTPTunnelTotalBytes() + system.getHTTPTunnelSegmentBytes());
		} finally {
			close(system);
			a.stop(0);
			b.stop(0);
		}
	}

	@Test(timeout = 30000)
	public void prepareSendsOneRequestPerIdOnceThePortIsSet() throws Exception {
		final ServerSocket server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		final BlockingQueue<String> lines = new LinkedBlockingQueue<String>();
		Thread t = new Thread() {
			public void run() {
				try {
					while (true) {
						Socket s = server.accept();
						// Only the first request line is read, then a bare 200 is sent and the
						// socket closed; closing the server makes accept throw and ends the loop.
						lines.add(new BufferedReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1")).readLine());
						s.getOutputStream().write("HTTP/1.0 200 OK\r\n\r\n".getBytes("ISO-8859-1"));
						s.close();
					}
				} catch (Exception e) {
				}
			}
		};
		t.start();
		PrironoSystem system = system();
		try {
			// Sent before any port is set; it must not be among the two requests received.
			system.prepare(1, "early");
			AndroidPrironoCreator.setPort(system, "127.0.0.1", server.getLocalPort());
			system.prepare(42, "abc");
			system.prepare(43, "def");
			Set<String> got = new HashSet<String>();
			// A set is used because the two requests may arrive in either order.
			got.add(lines.poll(10, TimeUnit.SECONDS));
			got.add(lines.poll(10, TimeUnit.SECONDS));
			Set<String> expected = new HashSet<String>();
			expected.add("GET /ms2/42/abc?prepareonly=true HTTP/1.0");
			expected.add("GET /ms2/43/def?prepareonly=true HTTP/1.0");
			assertEquals(expected, got);
		} finally {
			close(system);
			server.close();
		}
	}
}
