/*
 * Plays an on-demand stream end to end. A client is started from the stubs/client path, and once
 * its port is known, a PrironoSystem is created whose launcher connects to that port on loopback.
 * The player's listener and signal listener push short strings onto one queue, so the test can
 * check the order of connect, seek resolution, duration, url and cue signal. It then closes the
 * player and the system and stops the client.
 */
package prirono.osa2.android;

import static org.junit.Assert.*;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import prirono.collections.util.HashMap;
import prirono.osa2.android.listeners.MediaPlayerListener;
import prirono.osa2.android.listeners.StreamPlayerListener;
import prirono.osa2.listeners.Connector;
import prirono.osa2.listeners.PrironoLauncher;
import prirono.osa2.listeners.PrironoSystemListener;
import prirono.osa2.listeners.StreamSignalListener;
import prirono.platform.android.dalvik.PrironoClientCreator;
import prirono.platform.android.dalvik.PrironoClientIntf;
import prirono.util.xml.XmlNodeView;

/** Opens a system on the stand-in client and plays an on-demand stream up to gotUrl, as an app does. */
public class PlayStreamTest {

	@Test(timeout = 60000)
	public void playsAnOnDemandStream() throws Exception {
		final CountDownLatch portKnown = new CountDownLatch(1);
		final BlockingQueue<String> events = new LinkedBlockingQueue<String>();
		final BlockingQueue<MediaPlayerListener> players = new LinkedBlockingQueue<MediaPlayerListener>();
		// The runnable runs once the client's port is known, and getOsaPort is read only after the
		// latch is released.
		final PrironoClientIntf client = PrironoClientCreator.get("stubs/client", new Runnable() {
			public void run() {
				portKnown.countDown();
			}
		}, null);
		assertTrue(portKnown.await(30, TimeUnit.SECONDS));

		HashMap properties = new HashMap();
		properties.put("devicetype", "test");
		// The launcher connects the system to the running client's port on loopback.
		PrironoSystem system = AndroidPrironoCreator.create(new PrironoLauncher() {
			public void launchPrironoClient(Connector connector) {
				connector.connect("127.0.0.1", client.getOsaPort());
			}
		}, null, properties, null, false, null);
		system.setPrironoSystemListener(new PrironoSystemListener() {
			public void onConnect(String authId) {
				events.add("onConnect");
			}
		});
		// Registers the native media player, whose id the later resolvedOsaSeek event must name.
		system.addPlayerNameAndVersion(PrironoSystem.MEDIA_PLAYER_NATIVE, "1.0", "Android MediaPlayer");
		system.open();
		String stream = "films/clip.mp4";
		StreamPlayer player = system.createStreamPlayer(stream);
		player.setListener(new StreamPlayerListener() {
			public void resolvedNativeSeek(boolean needPause, String url) {
				events.add("resolvedNativeSeek");
			}

			public void resolvedOsaSeek(boolean needsPause, long duration, String playerId) {
				events.add("resolvedOsaSeek " + needsPause + " " + duration + " " + playerId);
			}

			public void resolvedNoSeek(boolean needPause, String url) {
				events.add("resolvedNoSeek");
			}

			public void gotNewOnDemandStreamDuration(long duration) {
				events.add("duration " + duration);
			}

			public void gotUrl(String url, long position, MediaPlayerListener listener) {
				events.add("gotUrl " + url);
				players.add(listener);
			}
		});
		player.setStreamSignalListener(new StreamSignalListener() {
			public void gotStreamSignal(String type, XmlNodeView data) {
				events.add("signal " + type);
			}
		});
		assertEquals(StreamPlayer.STATUS_UNINITIALIZED, player.getStatus());
		player.initialize(false);
		player.requestPlay();

		// The stand-in gives an on-demand stream 60 s per character of its name.
		long duration = 60000L * stream.length();
		// Events come from other threads; each poll waits up to 30 s, and a missing event shows up
		// as a failed comparison with null.
		assertEquals("onConnect", events.poll(30, TimeUnit.SECONDS));
		assertEquals("resolvedOsaSeek false " + duration + " " + PrironoSystem.MEDIA_PLAYER_NATIVE, events.poll(30, TimeUnit.SECONDS));
		assertEquals("duration " + duration, events.poll(30, TimeUnit.SECONDS));
		String url = events.poll(30, TimeUnit.SECONDS);
		// The url must point at the client's port, carry the stream path, and end with a numeric
		// pid query.
		assertTrue(url, url.matches("gotUrl http://127\\.0\\.0\\.1:" + client.getOsaPort() + "/stream/films/clip\\.mp4\\?pid=\\d+&none=0"));
		// Stream signals follow the start of the media player, after the url has been handed over.
		players.take().onMediaPlaybackStarted();
		assertEquals("signal cue", events.poll(30, TimeUnit.SECONDS));
		// The player reports playing once the media player has said playback started.
		assertEquals(StreamPlayer.STATUS_PLAYING, player.getStatus());

		final CountDownLatch closed = new CountDownLatch(1);
		// The player is closed first, then the system; the latch waits for the system's close
		// callback.
		player.close(null);
		AndroidPrironoCreator.close(system, new Runnable() {
			public void run() {
				closed.countDown();
			}
		});
		assertTrue(closed.await(10, TimeUnit.SECONDS));
		// Stops the client once everything on the SDK side is closed.
		client.signalAndStopMT("test done");
	}
}
