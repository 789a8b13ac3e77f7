package prirono;

import static org.junit.Assert.*;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import prirono.util.OctoBuffer;

public class HttpRequestHeaderTest {

	@Test(timeout = 30000)
	public void requestWithUrlPathIsReadByAnHttpServer() throws Exception {
		final String[] seen = new String[3];
		final CountDownLatch served = new CountDownLatch(1);
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		http.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws java.io.IOException {
				seen[0] = ex.getRequestMethod();
				seen[1] = ex.getRequestURI().toString();
				seen[2] = ex.getRequestHeaders().getFirst("Host");
				ex.sendResponseHeaders(200, 2);
				OutputStream out = ex.getResponseBody();
				out.write("ok".getBytes());
				out.close();
				served.countDown();
			}
		});
		http.start();
		final SyncTSComponent c = SyncTSComponent.create(SystemFactory.getOrCreateDefault(), "http", 0);
		try {
			final ProxyHost target = new ProxyHost(IpAddress.LOOPBACK_V4, http.getAddress().getPort());
			UrlQuery query = new UrlQuery("/ms2/42/abc");
			query.setParameter("prepareonly", "true");
			HttpRequestHeader header = new HttpRequestHeader();
			header.setPath(new OctoURL("HTTP", target, query));
			header.setHost(target.toString());
			final OctoBuffer request = header.toBuffer();
			c.scheduleFromAnyThread(new Runnable() {
				public void run() {
					final ConnectingStream s = new LocalAddress(target).connect(c);
					s.offer(new Runnable() {
						public void run() {
							if (s.isConnected()) s.getStream().write(request);
						}
					});
				}
			});
			assertTrue(served.await(10, TimeUnit.SECONDS));
			assertEquals("GET", seen[0]);
			assertEquals("/ms2/42/abc?prepareonly=true", seen[1]);
			assertEquals(target.toString(), seen[2]);
		} finally {
			c.shutdown();
			http.stop(0);
		}
	}
}
