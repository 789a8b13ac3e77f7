/*
 * Checks how a PrironoSystem behaves around its connection. A client that cannot be reached is
 * relaunched and reported as a single connect problem. A deny reply to the handshake is passed on
 * as its problem and closes the socket. Closing the system runs its close callback first, then
 * closes every player, then reports done. The system helper wires a launcher that counts launches
 * and a problem listener that queues what it gets.
 */
package prirono.osa2.android;

import static org.junit.Assert.*;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

import prirono.collections.util.HashMap;
import prirono.osa2.android.listeners.MediaPlayerListener;
import prirono.osa2.android.listeners.StreamPlayerListener;
import prirono.osa2.listeners.Connector;
import prirono.osa2.listeners.PrironoLauncher;
import prirono.osa2.listeners.ProblemListener;
import prirono.platform.android.dalvik.PrironoClientCreator;
import prirono.platform.android.dalvik.PrironoClientIntf;
import prirono.streamsession.Problem;

public class PrironoSystemTest {

	/**
	 * Each launch increments the counter and connects to the given loopback port; every reported
	 * Problem is added to the queue.
	 */
	static PrironoSystem system(final int port, final AtomicInteger launches, Runnable closeCallback, final BlockingQueue<Problem> problems) {
		return AndroidPrironoCreator.create(new PrironoLauncher() {
			public void launchPrironoClient(Connector connector) {
				launches.incrementAndGet();
				connector.connect("127.0.0.1", port);
			}
		}, closeCallback, new HashMap(), new ProblemListener() {
			public void gotProblem(Problem problem) {
				problems.add(problem);
			}
		}, false, null);
	}

	@Test(timeout = 30000)
	public void unreachableClientGivesTheConnectProblemAfterThreeRelaunches() throws Exception {
		// Binding and then closing gives a port with no listener, so every connect attempt is
		// refused.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		closed.close();
		AtomicInteger launches = new AtomicInteger();
		BlockingQueue<Problem> problems = new LinkedBlockingQueue<Problem>();
		system(closed.getLocalPort(), launches, null, problems).open();
		// The first reported problem is the connect failure, code 2400.
		assertEquals(2400, problems.take().getErrorCode());
		// After the pause, four launches have run, one first launch plus three relaunches, and no
		// further problem has been reported.
		Thread.sleep(1500);
		assertEquals(4, launches.get());
		assertTrue(problems.isEmpty());
	}

	@Test(timeout = 20000)
	public void refusedHandshakeGivesItsProblemAndClosesTheSocket() throws Exception {
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		BlockingQueue<Problem> problems = new LinkedBlockingQueue<Problem>();
		system(server.getLocalPort(), new AtomicInteger(), null, problems).open();
		Socket s = server.accept();
		InputStream in = s.getInputStream();
		StringBuilder hello = new StringBuilder();
		// Reads the hello up to its zero terminator; the > 0 test also stops at end of stream.
		for (int b; (b = in.read()) > 0;) hello.append((char) b);
		assertTrue(hello.toString(), hello.toString().startsWith("<prirono-connect "));
		OutputStream out = s.getOutputStream();
		// Replies with a deny frame carrying a problem with errno 2425 and problem id version,
		// ended by a zero byte.
		out.write("<prirono-deny><problem errno=\"2425\" debug=\"no common version\"><pitem problemid=\"version\"/></problem></prirono-deny>\0".getBytes("UTF-8"));
		out.flush();
		Problem p = problems.take();
		assertEquals(2425, p.getErrorCode());
		assertTrue(p.toString(), p.hasProblemId("version"));
		// End of stream on the peer side shows that the system closed its socket after the deny.
		assertEquals(-1, in.read());
		s.close();
		server.close();
	}

	@Test(timeout = 60000)
	public void closeRunsTheCallbackThenClosesThePlayersThenDone() throws Exception {
		final CountDownLatch portKnown = new CountDownLatch(1);
		PrironoClientIntf client = PrironoClientCreator.get("stubs/client", new Runnable() {
			public void run() {
				portKnown.countDown();
			}
		}, null);
		assertTrue(portKnown.await(30, TimeUnit.SECONDS));
		final BlockingQueue<String> events = new LinkedBlockingQueue<String>();
		PrironoSystem system = system(client.getOsaPort(), new AtomicInteger(), new Runnable() {
			public void run() {
				events.add("callback");
			}
		}, new LinkedBlockingQueue<Problem>());
		system.addPlayerNameAndVersion(PrironoSystem.MEDIA_PLAYER_NATIVE, "1.0", "Android MediaPlayer");
		system.open();
		final CountDownLatch urls = new CountDownLatch(2);
		// Two players on different streams, so closing the system must close both of them.
		final StreamPlayer[] players = {system.createStreamPlayer("films/a.mp4"), system.createStreamPlayer("news")};
		for (StreamPlayer player : players) {
			player.setListener(new StreamPlayerListener() {
				public void resolvedNativeSeek(boolean needPause, String url) {}
				public void resolvedOsaSeek(boolean needsPause, long duration, String playerId) {}
				public void resolvedNoSeek(boolean needPause, String url) {}
				public void gotNewOnDemandStreamDuration(long duration) {}
				public void gotUrl(String url, long position, MediaPlayerListener listener) {
					urls.countDown();
				}
			});
			player.initialize(false);
			player.requestPlay();
		}
		// Waits until both players have received their url before closing.
		assertTrue(urls.await(30, TimeUnit.SECONDS));
		AndroidPrironoCreator.close(system, new Runnable() {
			public void run() {
				events.add("done " + players[0].getStatus() + players[1].getStatus());
			}
		});
		// The system's close callback must come first, and by the time the done callback runs,
		// both players report closed.
		assertEquals("callback", events.take());
		assertEquals("done " + StreamPlayer.STATUS_CLOSED + StreamPlayer.STATUS_CLOSED, events.take());
		client.signalAndStopMT("test done");
	}
}
