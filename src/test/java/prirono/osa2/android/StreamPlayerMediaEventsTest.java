/*
 * Runs the SDK against a scripted loopback server. serve reads zero-terminated messages, queues
 * each in received and answers the connect, open, playertype, listen, play and stop2 commands with
 * fixed replies. Tests drive a player through play, act as the media player through the
 * MediaPlayerListener passed to gotUrl, and check both callbacks and sent messages, found with
 * next by cmd and session id. All tests share the server's single connection, so received is
 * cleared before each play.
 */
package prirono.osa2.android;

import static org.junit.Assert.*;

import java.io.BufferedInputStream;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import prirono.collections.util.HashMap;
import prirono.osa2.android.listeners.MediaPlayerListener;
import prirono.osa2.android.listeners.StreamPlayerListener;

/**
 * The media player's start and end of a url, abort and close, as a scripted client sees them. The
 * client answers each play with a url and a second url to be played after it.
 */
public class StreamPlayerMediaEventsTest {
	/**
	 * Every message the SDK sent in arrival order, plus the text of any exception from the serving
	 * thread.
	 */
	static final BlockingQueue<String> received = new LinkedBlockingQueue<String>();
	static ServerSocket server;
	static PrironoSystem system;

	/**
	 * The leading space stops a search for id from matching inside pid="..."; an absent attribute
	 * gives "".
	 */
	static String attr(String msg, String name) {
		Matcher m = Pattern.compile(" " + name + "=\"([^\"]*)\"").matcher(msg);
		return m.find() ? m.group(1) : "";
	}

	/** Answers the SDK's messages; every one of them also goes to received. */
	static void serve(Socket s) throws Exception {
		InputStream in = new BufferedInputStream(s.getInputStream());
		OutputStream out = s.getOutputStream();
		while (true) {
			ByteArrayOutputStream frame = new ByteArrayOutputStream();
			// Collects bytes up to the zero ending each message; -1 means the SDK closed the
			// socket and ends serving.
			for (int b; (b = in.read()) != 0; frame.write(b))
				if (b < 0) return;
			// pid opens with the quote that closes the previous value, so e + "url" + pid gives <e
			// id="3" cmd="url" pid="7 before the next attribute.
			String msg = frame.toString("UTF-8"), cmd = attr(msg, "cmd"), pid = "\" pid=\"" + attr(msg, "pid");
			String e = "<e id=\"" + attr(msg, "id") + "\" cmd=\"";
			received.add(msg);
			// Two messages in a reply are joined by a zero, and the zero added on write ends the
			// last. open gets isopen plus a player type request, and play gets a first url with a
			// cue streamsignal (callback cb1) and a second url marked playafterbuffer. stop2 is
			// echoed from its first '>' on, and other commands get no reply.
			String reply = msg.startsWith("<prirono-connect") ? "<prirono-accept versionselected=\"v1\" authid=\"scripted\"/>"
					: cmd.equals("open") ? e + "isopen\" protocol2=\"true\"/>\0" + e + "reqplayertype\"/>"
					: cmd.equals("playertype") ? e + "selplayertype\" player=\"" + PrironoSystem.MEDIA_PLAYER_NATIVE + "\"/>"
					: cmd.equals("listen") ? e + "listeninfo\" type=\"live\"/>"
					: cmd.equals("play") ? e + "url" + pid + "\" playerurl=\"http://127.0.0.1/first\"><streamsignal type=\"cue\" xmlcallback=\"cb1\"/></e>\0"
							+ e + "url" + pid + "\" playerurl=\"http://127.0.0.1/next\" playafterbuffer=\"true\"/>"
					: cmd.equals("stop2") ? e + "isstopped2" + pid + "\"" + msg.substring(msg.indexOf('>')) : null;
			if (reply != null) out.write((reply + "\0").getBytes("UTF-8"));
		}
	}

	/** The next message with that cmd in the session of id. */
	static String next(String cmd, String id) throws InterruptedException {
		// Messages that don't match are dropped from received; null comes back once nothing
		// arrives for 10 s.
		for (String msg; (msg = received.poll(10, TimeUnit.SECONDS)) != null;)
			if (attr(msg, "cmd").equals(cmd) && attr(msg, "id").equals(id)) return msg;
		return null;
	}

	@BeforeClass
	public static void start() throws Exception {
		// Backlog 1 and one accept: the thread serves only the system's single connection.
		server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		new Thread(() -> {
			try (Socket s = server.accept()) {
				serve(s);
			} catch (Exception e) {
				received.add(e.toString());
			}
		}).start();
		system = AndroidPrironoCreator.create(c -> c.connect("127.0.0.1", server.getLocalPort()), null, new HashMap(), null, false, null);
		system.addPlayerNameAndVersion(PrironoSystem.MEDIA_PLAYER_NATIVE, "1.0", "Android MediaPlayer");
		system.open();
	}

	@AfterClass
	public static void stop() throws Exception {
		CountDownLatch closed = new CountDownLatch(1);
		AndroidPrironoCreator.close(system, closed::countDown);
		closed.await(10, TimeUnit.SECONDS);
		server.close();
	}

	/** A playing player whose urls, signals and problems go to events; returns its session id. */
	static String play(StreamPlayer player, BlockingQueue<String> events, BlockingQueue<MediaPlayerListener> media) throws Exception {
		player.setListener(new StreamPlayerListener() {
			public void resolvedNativeSeek(boolean needPause, String url) {}
			public void resolvedOsaSeek(boolean needsPause, long window, String playerId) {}
			public void resolvedNoSeek(boolean needPause, String url) {}
			public void gotNewOnDemandStreamDuration(long duration) {}
			public void gotUrl(String url, long position, MediaPlayerListener listener) {
				media.add(listener);
				events.add(url);
			}
		});
		player.setStreamSignalListener((type, data) -> events.add("signal " + type));
		player.setProblemListener(p -> events.add("problem normal=" + p.isNormal() + " userstop=" + p.hasProblemId("userstop")));
		// Drops earlier tests' messages, so the scan below finds this player's play.
		received.clear();
		player.initialize(false);
		player.requestPlay();
		// The first url must arrive on its own; the session id is then taken from the play
		// message.
		assertEquals("http://127.0.0.1/first", events.poll(10, TimeUnit.SECONDS));
		for (String msg; (msg = received.poll(10, TimeUnit.SECONDS)) != null;)
			if (attr(msg, "cmd").equals("play")) return attr(msg, "id");
		throw new AssertionError("no play");
	}

	@Test(timeout = 30000)
	public void startSendsAndReportsTheSignalsAndCompletionReleasesTheQueuedUrl() throws Exception {
		BlockingQueue<String> events = new LinkedBlockingQueue<String>();
		BlockingQueue<MediaPlayerListener> media = new LinkedBlockingQueue<MediaPlayerListener>();
		StreamPlayer player = system.createStreamPlayer("media");
		String session = play(player, events, media);
		// Within 500 ms neither the signal nor the second url may arrive, since both wait for
		// media player events.
		assertNull(events.poll(500, TimeUnit.MILLISECONDS));
		MediaPlayerListener first = media.take();
		// Reporting the start releases the cue both to the listener and as a streamsignal message
		// with callback cb1 in this session.
		first.onMediaPlaybackStarted();
		assertEquals("signal cue", events.poll(10, TimeUnit.SECONDS));
		assertEquals("cb1", attr(next("streamsignal", session), "xmlcallback"));
		// Completing the first url delivers the queued one.
		first.onMediaPlaybackCompleted();
		assertEquals("http://127.0.0.1/next", events.poll(10, TimeUnit.SECONDS));
		player.close(null);
	}

	@Test(timeout = 30000)
	public void abortSendsStop2WithUserStopAndALaterPlayStartsAfresh() throws Exception {
		BlockingQueue<String> events = new LinkedBlockingQueue<String>();
		StreamPlayer player = system.createStreamPlayer("abort");
		String session = play(player, events, new LinkedBlockingQueue<MediaPlayerListener>());
		while (player.getStatus() != StreamPlayer.STATUS_PLAYING) Thread.sleep(10);
		player.requestPlayAbort();
		// The abort must send stop2 with problemid userstop, report a normal userstop problem and
		// return the player to ready.
		assertTrue(next("stop2", session).contains("problemid=\"userstop\""));
		assertEquals("problem normal=true userstop=true", events.poll(10, TimeUnit.SECONDS));
		assertEquals(StreamPlayer.STATUS_READY, player.getStatus());
		// The stopped play is dropped by a second abort, so nothing is resumed and the next play is new.
		player.requestPlayAbort();
		player.requestPlay();
		assertEquals("http://127.0.0.1/first", events.poll(10, TimeUnit.SECONDS));
		player.close(null);
	}

	@Test(timeout = 30000)
	public void closeRunsDoneAndClosesTheSession() throws Exception {
		StreamPlayer player = system.createStreamPlayer("close");
		String session = play(player, new LinkedBlockingQueue<String>(), new LinkedBlockingQueue<MediaPlayerListener>());
		CountDownLatch done = new CountDownLatch(1);
		// The callback runs when closing ends; the session's close message must also carry
		// problemid userstop.
		player.close(done::countDown);
		assertTrue(done.await(10, TimeUnit.SECONDS));
		assertEquals(StreamPlayer.STATUS_CLOSED, player.getStatus());
		assertTrue(next("close", session).contains("problemid=\"userstop\""));
	}
}
