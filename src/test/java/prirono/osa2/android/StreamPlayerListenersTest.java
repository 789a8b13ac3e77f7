/*
 * Drives stream players of one shared PrironoSystem connected to the client started from
 * stubs/client. Setup waits for the client's port, opens the system with startup and connect
 * listeners and a registered native player, and each test creates players through play and checks
 * what reaches its own event queue. Settings are checked by rereading the client's log until each
 * expected attribute appears, while ID3 parsing is fed bytes built by id3 with no network. Stream
 * names and values carry RUN, so events and log lines from other runs or tests cannot match.
 */
package prirono.osa2.android;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import prirono.collections.util.HashMap;
import prirono.osa2.android.listeners.MediaPlayerListener;
import prirono.osa2.android.listeners.StreamPlayerListener;
import prirono.osa2.listeners.MultiStreamInfoListener;
import prirono.osa2.listeners.ProblemListener;
import prirono.platform.android.dalvik.PrironoClientCreator;
import prirono.platform.android.dalvik.PrironoClientIntf;

/** The app's listeners and settings of a player, against the stand-in client. */
public class StreamPlayerListenersTest {
	/**
	 * Hex of the start time in nanoseconds, appended to names and values so that a log search such
	 * as "o" + RUN matches only this run.
	 */
	static final String RUN = Long.toHexString(System.nanoTime());
	/**
	 * Filled by listeners set before open and read only by
	 * listenersGetWhatTheClientSentForTheirStream, so the startup events wait here whatever order
	 * the tests run in.
	 */
	static final BlockingQueue<String> systemEvents = new LinkedBlockingQueue<String>();
	static PrironoClientIntf client;
	static PrironoSystem system;

	/**
	 * The launcher connects to the client's port on loopback; used for the shared system and for
	 * the bare one that has no registered player.
	 */
	static PrironoSystem create() {
		return AndroidPrironoCreator.create(c -> c.connect("127.0.0.1", client.getOsaPort()), null, new HashMap(), null, false, null);
	}

	@BeforeClass
	public static void start() throws Exception {
		// The launcher reads getOsaPort, so the system is created only after this latch is
		// released within 30 s.
		CountDownLatch portKnown = new CountDownLatch(1);
		client = PrironoClientCreator.get("stubs/client", portKnown::countDown, null);
		assertTrue(portKnown.await(30, TimeUnit.SECONDS));
		system = create();
		// Listeners are attached before open so the first progress report and the connect event
		// are not missed.
		system.setStartupListener(permille -> systemEvents.add("progress " + permille));
		system.setPrironoSystemListener(authId -> systemEvents.add("onConnect " + authId));
		// The run-specific version and name are later looked for in the client's log.
		system.addPlayerNameAndVersion(PrironoSystem.MEDIA_PLAYER_NATIVE, "v-" + RUN, "player-" + RUN);
		system.open();
	}

	@AfterClass
	public static void stop() throws Exception {
		CountDownLatch closed = new CountDownLatch(1);
		// Close is asynchronous; the await result is ignored, so the client is stopped after at
		// most 10 s either way.
		AndroidPrironoCreator.close(system, closed::countDown);
		closed.await(10, TimeUnit.SECONDS);
		client.signalAndStopMT("test done");
	}

	/**
	 * gotUrl only records "url" and problems record their error code; the seek and duration
	 * callbacks are ignored.
	 */
	static StreamPlayer play(PrironoSystem s, String name, BlockingQueue<String> events) {
		StreamPlayer player = s.createStreamPlayer(name);
		player.setListener(new StreamPlayerListener() {
			public void resolvedNativeSeek(boolean needPause, String url) {}
			public void resolvedOsaSeek(boolean needsPause, long window, String playerId) {}
			public void resolvedNoSeek(boolean needPause, String url) {}
			public void gotNewOnDemandStreamDuration(long duration) {}
			public void gotUrl(String url, long position, MediaPlayerListener listener) {
				events.add("url");
			}
		});
		player.setProblemListener(p -> events.add("problem " + p.getErrorCode()));
		return player;
	}

	/**
	 * Builds an ID3v2.4 tag of a 10-byte header and four text frames, each with a 10-byte header
	 * and a body of encoding byte 3, the text and a zero. Sizes use two 7-bit bytes, so they hold
	 * only values below 16384. For "cut" and "<cut/>" the frames are 15, 14, 13 and 18 bytes, the
	 * header size is 60 and the tag is 70 bytes.
	 */
	static byte[] id3(String type, String xml) {
		ByteArrayOutputStream frames = new ByteArrayOutputStream(), tag = new ByteArrayOutputStream();
		String[][] texts = {{"0CTY", type}, {"0CCB", "cb"}, {"0CPD", "7"}, {"0CXL", xml}};
		for (String[] t : texts) {
			byte[] body = ("\3" + t[1] + "\0").getBytes();
			frames.write(t[0].getBytes(), 0, 4);
			frames.write(new byte[] {0, 0, (byte) (body.length >> 7), (byte) (body.length & 0x7f), 0, 0}, 0, 6);
			frames.write(body, 0, body.length);
		}
		// The tag size counts only the frames, not the tag's own 10 header bytes.
		tag.write(new byte[] {'I', 'D', '3', 4, 0, 0, 0, 0, (byte) (frames.size() >> 7), (byte) (frames.size() & 0x7f)}, 0, 10);
		byte[] f = frames.toByteArray();
		tag.write(f, 0, f.length);
		return tag.toByteArray();
	}

	@Test(timeout = 60000)
	public void listenersGetWhatTheClientSentForTheirStream() throws Exception {
		String name = "live" + RUN;
		BlockingQueue<String> events = new LinkedBlockingQueue<String>();
		StreamPlayer player = play(system, name, events);
		player.setMultiStreamInfoListener(new MultiStreamInfoListener() {
			public void gotMultiStreamInfo(String[] names, int[] bitrates) {
				String[] pairs = new String[names.length];
				for (int i = 0; i < pairs.length; i++) pairs[i] = names[i] + "=" + bitrates[i];
				Arrays.sort(pairs);
				events.add("multi " + Arrays.toString(pairs));
			}

			public void gotBaseStreamInfo(String stream, int rateset) {
				// Null streams are skipped, so only reports about a named stream are recorded.
				if (stream != null) events.add("base " + stream + " " + rateset);
			}
		});
		player.setStreamInfoListener((source, mcast) -> {
			if (source != null) events.add("info " + source + " " + mcast);
		});
		player.setStreamConfigurationListener(xml -> events.add("config " + xml.replaceAll("\\s", "")));
		// The payload64 attribute is base64-decoded, so the expectation compares decoded text.
		player.setUMetaDataListener((type, umeta, info) -> events.add("umeta " + type + " " + info.getAuthuniq() + " "
				+ new String(Base64.getDecoder().decode(umeta.replaceAll("(?s).*payload64=\"([^\"]*)\".*", "$1")))));
		player.initialize(false);
		player.requestPlay();
		// The first report must be 10; the loop keeps the last progress and stops at the first
		// other event, which must be the connect.
		assertEquals("progress 10", systemEvents.take());
		String progress = null, onConnect;
		while ((onConnect = systemEvents.take()).startsWith("progress ")) progress = onConnect;
		assertEquals("progress 1000", progress);
		assertTrue(onConnect, onConnect.matches("onConnect standin-\\d+-conn\\d+"));
		StringBuilder all = new StringBuilder();
		// Six events are gathered with 30 s each; a missing one appends "null" and fails the
		// checks below, which accept any order.
		for (int i = 0; i < 6; i++) all.append('\n').append(events.poll(30, TimeUnit.SECONDS));
		// onConnect.substring(10) drops the "onConnect " prefix, leaving the auth id the umeta
		// info must carry.
		String[] expected = {"base " + name + "-high 1", "info grid joined", "umeta standin " + onConnect.substring(10) + " stream=" + name + ";pid=",
				"multi [" + name + "-high=1200, " + name + "-low=400]", "config <userconfig><streamname=\"" + name + "\"type=\"live\"/></userconfig>", "url"};
		for (String e : expected) assertTrue(all.toString(), all.toString().contains("\n" + e));
		player.close(null);
	}

	@Test(timeout = 60000)
	public void settingsReachTheMessagesOfTheirStream() throws Exception {
		String name = "films/set" + RUN + ".mp4";
		BlockingQueue<String> events = new LinkedBlockingQueue<String>();
		StreamPlayer player = play(system, name, events);
		assertEquals(name, player.getOctolink());
		player.setOpenAttribute("openattr", "o" + RUN);
		player.setOctolinkOption("linkopt", "l" + RUN);
		player.setPlayAttribute("playattr", "p" + RUN);
		player.setAuthorization("code" + RUN, "hash" + RUN);
		player.setPlayerValidation("m1", "secret" + RUN);
		player.initialize(false);
		player.requestPlay();
		assertEquals("url", events.poll(30, TimeUnit.SECONDS));
		// Recomputes the validation value: HMAC-MD5 keyed with the secret over name + "/" + the
		// native player type, as uppercase hex with two digits per byte.
		Mac mac = Mac.getInstance("HmacMD5");
		mac.init(new SecretKeySpec(("secret" + RUN).getBytes("UTF-8"), "HmacMD5"));
		StringBuilder hmac = new StringBuilder();
		for (byte b : mac.doFinal((name + "/" + PrironoSystem.MEDIA_PLAYER_NATIVE).getBytes("UTF-8"))) hmac.append(String.format("%02X", b));
		String[] wanted = {"unexpandedoctolink=\"prirono://" + name + "\"", "openattr=\"o" + RUN + "\"", "linkopt=\"l" + RUN + "\"",
				"playattr=\"p" + RUN + "\"", "authinfo=\"code" + RUN + "\"", "authhash=\"hash" + RUN + "\"",
				"name=\"player-" + RUN + "\"", "version=\"v-" + RUN + "\"", "value=\"" + hmac + "\""};
		String log = "";
		for (String w : wanted) {
			// Rereads the log every 50 ms until each wanted string appears in turn; only the test
			// timeout ends this if one never does.
			for (; !log.contains(w); Thread.sleep(50)) log = new String(Files.readAllBytes(Paths.get("stubs/client/PrironoClient.log")), "UTF-8");
		}
		// Value, method m1 and cmd dovalidateplayer must appear in that order on one <e line, so
		// they belong to one message.
		assertTrue(log.matches("(?s).*<e [^\n]*value=\"" + hmac + "\"[^\n]*method=\"m1\"[^\n]*cmd=\"dovalidateplayer\".*"));
		player.close(null);
	}

	@Test(timeout = 30000)
	public void id3TagReachesTheStreamSignalListenerAndACutOneIsDropped() throws Exception {
		BlockingQueue<String> events = new LinkedBlockingQueue<String>();
		StreamPlayer player = system.createStreamPlayer("id3" + RUN);
		player.setStreamSignalListener((type, data) -> events.add(type + " " + String.valueOf(data).trim()));
		byte[] cut = id3("cut", "<cut/>");
		// Cutting 4 bytes ends the tag inside the last frame's body, and cutting 18 removes that
		// frame while the header still claims 60 bytes. Neither tag may reach the listener, so the
		// first event must be the intact cue.
		player.gotRawID3Tag(Arrays.copyOf(cut, cut.length - 4));
		player.gotRawID3Tag(Arrays.copyOf(cut, cut.length - 18));
		player.gotRawID3Tag(id3("cue", "<cue name=\"x\"/>"));
		assertEquals("cue <cue name=\"x\"/>", events.take());
		player.close(null);
	}

	@Test(timeout = 30000)
	public void nullHashIsProblem2413() throws Exception {
		BlockingQueue<String> events = new LinkedBlockingQueue<String>();
		// No initialize is called; the null hash alone must raise problem 2413.
		play(system, "auth" + RUN, events).setAuthorization("code", null);
		assertEquals("problem 2413", events.take());
	}

	@Test(timeout = 60000)
	public void noPlayerRegisteredIsProblem2412() throws Exception {
		// A second system with no registered player; it is closed here because stop only closes
		// the shared one.
		PrironoSystem bare = create();
		bare.open();
		BlockingQueue<String> events = new LinkedBlockingQueue<String>();
		StreamPlayer player = play(bare, "bare" + RUN, events);
		player.initialize(false);
		assertEquals("problem 2412", events.poll(30, TimeUnit.SECONDS));
		CountDownLatch closed = new CountDownLatch(1);
		AndroidPrironoCreator.close(bare, closed::countDown);
		assertTrue(closed.await(10, TimeUnit.SECONDS));
	}
}
