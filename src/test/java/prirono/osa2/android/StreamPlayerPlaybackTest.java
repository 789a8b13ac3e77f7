/*
 * Checks seeks, time info and thumbnails of players on one PrironoSystem connected to the client
 * started from stubs/client. player records each url as its seek query and position, and timeInfo
 * turns the requestTimeInfo callback into a blocking call with a 30 s limit. Players are closed
 * within each test, and the system and client once after all tests.
 */
package prirono.osa2.android;

import static org.junit.Assert.*;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import prirono.collections.util.HashMap;
import prirono.osa2.android.listeners.MediaPlayerListener;
import prirono.osa2.android.listeners.StreamPlayerListener;
import prirono.platform.android.dalvik.PrironoClientCreator;
import prirono.platform.android.dalvik.PrironoClientIntf;
import prirono.streamsession.TimeInfo;
import prirono.streamsession.TimeInfoLive;
import prirono.streamsession.TimeInfoOnDemand;

/** Seeks, time info and thumbnails of a playing stream, against the stand-in client. */
public class StreamPlayerPlaybackTest {
	static final String RUN = Long.toHexString(System.nanoTime());
	static PrironoClientIntf client;
	static PrironoSystem system;

	@BeforeClass
	public static void start() throws Exception {
		CountDownLatch portKnown = new CountDownLatch(1);
		client = PrironoClientCreator.get("stubs/client", portKnown::countDown, null);
		assertTrue(portKnown.await(30, TimeUnit.SECONDS));
		system = AndroidPrironoCreator.create(c -> c.connect("127.0.0.1", client.getOsaPort()), null, new HashMap(), null, false, null);
		system.addPlayerNameAndVersion(PrironoSystem.MEDIA_PLAYER_NATIVE, "1.0", "Android MediaPlayer");
		system.open();
	}

	@AfterClass
	public static void stop() throws Exception {
		CountDownLatch closed = new CountDownLatch(1);
		AndroidPrironoCreator.close(system, closed::countDown);
		closed.await(10, TimeUnit.SECONDS);
		client.signalAndStopMT("test done");
	}

	/** A player with its urls and problems in events; it is initialized, and played when play is set. */
	static StreamPlayer player(String name, BlockingQueue<String> events, boolean play) {
		StreamPlayer player = system.createStreamPlayer(name);
		player.setListener(new StreamPlayerListener() {
			public void resolvedNativeSeek(boolean needPause, String url) {}
			public void resolvedOsaSeek(boolean needsPause, long window, String playerId) {}
			public void resolvedNoSeek(boolean needPause, String url) {}
			public void gotNewOnDemandStreamDuration(long duration) {}
			public void gotUrl(String url, long position, MediaPlayerListener listener) {
				events.add(url.replaceFirst(".*\\?pid=\\d+&", "") + " " + position);
			}
		});
		player.setProblemListener(p -> events.add("problem normal=" + p.isNormal() + " userstop=" + p.hasProblemId("userstop")));
		player.initialize(false);
		if (play) player.requestPlay();
		return player;
	}

	/**
	 * Gives null if no time info arrives within 30 s.
	 */
	static TimeInfo timeInfo(StreamPlayer player) throws InterruptedException {
		BlockingQueue<TimeInfo> infos = new LinkedBlockingQueue<TimeInfo>();
		player.requestTimeInfo(infos::add);
		return infos.poll(30, TimeUnit.SECONDS);
	}

	@Test(timeout = 60000)
	public void eachSeekEndsInAUrlForItsPosition() throws Exception {
		BlockingQueue<String> live = new LinkedBlockingQueue<String>(), ond = new LinkedBlockingQueue<String>();
		StreamPlayer l = player("seek" + RUN, live, true), o = player("films/seek" + RUN + ".mp4", ond, true);
		// First urls carry none=0 at position 0; each later seek must yield a url naming its kind
		// and value, with the same value as position.
		assertEquals("none=0 0", live.poll(30, TimeUnit.SECONDS));
		assertEquals("none=0 0", ond.poll(30, TimeUnit.SECONDS));
		l.requestPlayLiveWithLatency(5000);
		assertEquals("extralatency=5000 5000", live.poll(30, TimeUnit.SECONDS));
		l.requestPlayLiveTimePosition(1700000007000L);
		assertEquals("starttime=1700000007000 1700000007000", live.poll(30, TimeUnit.SECONDS));
		o.requestPlayOndemandTimePosition(9000);
		assertEquals("ot=9000 9000", ond.poll(30, TimeUnit.SECONDS));
		o.requestPlayOndemandMediaTimePosition(11000);
		assertEquals("mt=11000 11000", ond.poll(30, TimeUnit.SECONDS));
		o.requestPlayOndemandPermilPosition(130);
		assertEquals("pm=130 130", ond.poll(30, TimeUnit.SECONDS));
		l.close(null);
		o.close(null);
	}

	@Test(timeout = 60000)
	public void timeInfoArrivesForALiveAndAnOnDemandStream() throws Exception {
		BlockingQueue<String> events = new LinkedBlockingQueue<String>();
		String name = "films/time" + RUN + ".mp4";
		StreamPlayer l = player("time" + RUN, events, true), o = player(name, events, true);
		// Both players share events; these polls only wait for one url each, in either order.
		events.poll(30, TimeUnit.SECONDS);
		events.poll(30, TimeUnit.SECONDS);
		TimeInfoLive live = (TimeInfoLive) timeInfo(l);
		assertEquals("time" + RUN, live.dataMap.get("stream"));
		// currentdownloaded must lag the wall clock by exactly 2000 ms.
		assertEquals(live.wallClock - 2000, live.currentdownloaded);
		TimeInfoOnDemand ond = (TimeInfoOnDemand) timeInfo(o);
		// End time must be 60000 ms per name character; with a 12-character RUN the name has 26,
		// giving 1560000.
		assertEquals(60000L * name.length(), ond.endTime);
		l.close(null);
		o.close(null);
	}

	@Test(timeout = 60000)
	public void timeInfoWithoutAPlayIsNotAnswered() throws Exception {
		BlockingQueue<String> events = new LinkedBlockingQueue<String>();
		BlockingQueue<TimeInfo> early = new LinkedBlockingQueue<TimeInfo>();
		StreamPlayer player = player("noplay" + RUN, events, false);
		// Asked before any play; after the play a new request is answered, and the early one must
		// still be unanswered.
		player.requestTimeInfo(early::add);
		player.requestPlay();
		events.poll(30, TimeUnit.SECONDS);
		assertNotNull(timeInfo(player));
		assertTrue(early.isEmpty());
		player.close(null);
	}

	@Test(timeout = 60000)
	public void timeInfoOnNewFrameAskedAfterInitializeArrivesWithThePlay() throws Exception {
		BlockingQueue<String> events = new LinkedBlockingQueue<String>();
		BlockingQueue<TimeInfo> frames = new LinkedBlockingQueue<TimeInfo>();
		StreamPlayer player = player("frame" + RUN, events, false);
		while (player.getStatus() != StreamPlayer.STATUS_READY) Thread.sleep(10);
		player.requestTimeInfoOnNewFrame(frames::add);
		player.requestPlay();
		assertTrue(frames.poll(30, TimeUnit.SECONDS).isLive);
		player.close(null);
	}

	@Test(timeout = 60000)
	public void thumbnailUrlsAppearWithTheStreamInfo() throws Exception {
		BlockingQueue<String> events = new LinkedBlockingQueue<String>();
		String name = "thumb" + RUN, base = "http://127.0.0.1:" + client.getOsaPort() + "/thumb/" + name + "/";
		StreamPlayer player = player(name, events, false);
		// Before a play there is no stream info, hence no thumbnail url.
		assertNull(player.getThumbnailUrlForTimePosition(30000));
		player.requestPlay();
		events.poll(30, TimeUnit.SECONDS);
		// The indexes fit position / 10000 + 1: 30000 gives 3 + 1 = 4, and 95000 gives 9 + 1 = 10.
		assertEquals(base + "4", player.getThumbnailUrlForTimePosition(30000));
		assertEquals(base + "10", player.getThumbnailUrlForTimePosition(95000));
		long now = System.currentTimeMillis(), index = Long.parseLong(player.getThumbnailUrlForLatency(25000).substring(base.length()));
		// The same rule applied to now − 2000 − 25000 ms, since adding 10000 before dividing adds
		// one; a difference of 1 allows for the clock moving.
		assertTrue(index + " at " + now, Math.abs(index - (now - 2000 - 25000 + 10000) / 10000) <= 1);
		player.close(null);
	}
}
