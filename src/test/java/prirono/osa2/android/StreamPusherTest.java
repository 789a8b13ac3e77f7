/*
 * Pushes streams through a PrironoSystem whose launcher connects to the client started from
 * stubs/client. initialize attaches a listener that records each status change as "old -> new"
 * before starting the pusher, and pushStatus turns the asynchronous status request into a string,
 * or null after 30 s. The tests compare the change sequence, the client's log and the status text
 * for an accepted and a refused push.
 */
package prirono.osa2.android;

import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import prirono.collections.util.HashMap;
import prirono.osa2.listeners.Connector;
import prirono.osa2.listeners.PrironoLauncher;
import prirono.osa2.listeners.PushStatusListener;
import prirono.osa2.listeners.StatusChangedListener;
import prirono.platform.android.dalvik.PrironoClientCreator;
import prirono.platform.android.dalvik.PrironoClientIntf;
import prirono.streamsession.StreamPusher;

/** Pushes streams through PrironoSystem.createStreamPusher on the stand-in client, as an app does. */
public class StreamPusherTest {
	private static PrironoClientIntf client;
	private static PrironoSystem system;

	@BeforeClass
	public static void openSystem() throws Exception {
		final CountDownLatch portKnown = new CountDownLatch(1);
		// The system is created only after this runs, since the launcher reads the client's port.
		client = PrironoClientCreator.get("stubs/client", new Runnable() {
			public void run() {
				portKnown.countDown();
			}
		}, null);
		assertTrue(portKnown.await(30, TimeUnit.SECONDS));
		system = AndroidPrironoCreator.create(new PrironoLauncher() {
			public void launchPrironoClient(Connector connector) {
				connector.connect("127.0.0.1", client.getOsaPort());
			}
		}, null, new HashMap(), null, false, null);
		system.open();
	}

	@AfterClass
	public static void closeSystem() throws Exception {
		final CountDownLatch closed = new CountDownLatch(1);
		AndroidPrironoCreator.close(system, new Runnable() {
			public void run() {
				closed.countDown();
			}
		});
		closed.await(10, TimeUnit.SECONDS);
		client.signalAndStopMT("test done");
	}

	/** Starts the pusher and gives the status changes, "old -> new". */
	private static BlockingQueue<String> initialize(StreamPusher pusher) {
		final BlockingQueue<String> changes = new LinkedBlockingQueue<String>();
		// The listener is set before initialize, so the first change from 0 is recorded.
		pusher.setStatusChangedListener(new StatusChangedListener() {
			public void statusChanged(byte oldState, byte newState) {
				changes.add(oldState + " -> " + newState);
			}
		});
		pusher.initialize();
		return changes;
	}

	private static String pushStatus(StreamPusher pusher) throws InterruptedException {
		final BlockingQueue<String> got = new LinkedBlockingQueue<String>();
		pusher.requestPushStatus(new PushStatusListener() {
			public void gotPushStatus(String status, String message) {
				got.add(status + ": " + message);
			}
		});
		return got.poll(30, TimeUnit.SECONDS);
	}

	@Test(timeout = 60000)
	public void pushesAStreamAndReadsItsStatus() throws Exception {
		StreamPusher pusher = system.createStreamPusher("prirono://live/cam1", "rtmp://127.0.0.1/cam1", "code1");
		// Unique per run, so an older log line cannot satisfy the checks below.
		String quality = Long.toHexString(System.nanoTime());
		pusher.setOctolinkOption("quality", quality);
		pusher.setMediaSourceUrlOption("fmt", quality);
		BlockingQueue<String> changes = initialize(pusher);
		assertEquals("0 -> 1", changes.poll(30, TimeUnit.SECONDS));
		assertEquals("1 -> 2", changes.poll(30, TimeUnit.SECONDS));
		// The octolink option is part of the push link, the media source url option of the ingest child.
		String log = new String(Files.readAllBytes(Paths.get("stubs/client/PrironoClient.log")), "UTF-8");
		assertTrue(log.contains("unexpandedoctolink=\"prirono://live/cam1?quality=" + quality + "\""));
		assertTrue(log.contains("<ingest fmt=\"" + quality + "\"/>"));
		// The stand-in answers the probe with Src:Ok for a push with a source.
		assertEquals("ok: Src:Ok Push:Ok Backend:Ok", pushStatus(pusher));

		final CountDownLatch closed = new CountDownLatch(1);
		// Completion comes through the callback; the status must be closed once it has run.
		pusher.close(new Runnable() {
			public void run() {
				closed.countDown();
			}
		});
		assertTrue(closed.await(10, TimeUnit.SECONDS));
		assertEquals(StreamPusher.STATUS_CLOSED, pusher.getStatus());
	}

	@Test(timeout = 60000)
	public void aRefusedPushReportsTheClientsProblem() throws Exception {
		// The stand-in refuses a push without a source; the first refusal is retried at once.
		StreamPusher pusher = system.createStreamPusher("prirono://live/cam2", "", "code2");
		BlockingQueue<String> changes = initialize(pusher);
		// Each refusal shows as 1 -> 0 and each retry as 0 -> 1; three starts and two refusals are
		// awaited before the status is read.
		for (String change : new String[] { "0 -> 1", "1 -> 0", "0 -> 1", "1 -> 0", "0 -> 1" })
			assertEquals(change, changes.poll(30, TimeUnit.SECONDS));
		String status = pushStatus(pusher);
		// Only the start is fixed, since the text goes on with the retry delay.
		assertTrue(status, status.startsWith("error: Push without a source url.(Re-trying in "));
		pusher.close(null);
	}
}
