/*
 * Turns the library's asynchronous callbacks into ordered, blocking steps in main by waiting on
 * latches with timeouts. The connector lambda dials the client's OSA port, so the system is
 * created only after that port is known. Playback waits for gotUrl, whose listener main then uses.
 * Shutdown closes the player, the system and then the client, each waiting on its own latch.
 */
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import prirono.collections.util.HashMap;
import prirono.osa2.android.AndroidPrironoCreator;
import prirono.osa2.android.PrironoSystem;
import prirono.osa2.android.StreamPlayer;
import prirono.osa2.android.listeners.MediaPlayerListener;
import prirono.osa2.android.listeners.StreamPlayerListener;
import prirono.platform.android.dalvik.NetworkEventListener;
import prirono.platform.android.dalvik.NetworkStatus;
import prirono.platform.android.dalvik.NetworkStatusService;
import prirono.platform.android.dalvik.PrironoClientCreator;
import prirono.platform.android.dalvik.PrironoClientIntf;

/**
 * The app's part: starts the client from stubs/client, opens a system, plays the stream named on
 * the command line, prints every callback, then closes the player, the system and the client.
 */
public class PlayStream {

	public static void main(String[] args) throws Exception {
		// Each latch starts at one and is released by the single callback wired to it below.
		final CountDownLatch portKnown = new CountDownLatch(1), urlReceived = new CountDownLatch(1);
		final CountDownLatch playerClosed = new CountDownLatch(1), systemClosed = new CountDownLatch(1);
		final CountDownLatch clientStopped = new CountDownLatch(1), signalled = new CountDownLatch(1);
		// A one-slot array lets the anonymous listener hand its MediaPlayerListener back to main,
		// because captured locals must be effectively final.
		final MediaPlayerListener[] mediaPlayer = new MediaPlayerListener[1];

		// The network service ignores listeners and always reports a connected Wi-Fi network with
		// an empty subtype.
		final PrironoClientIntf client = PrironoClientCreator.get("stubs/client", portKnown::countDown, new NetworkStatusService() {
			public void addListener(NetworkEventListener listener) {
			}

			public NetworkStatus getNetworkStatus() {
				NetworkStatus status = new NetworkStatus();
				status.type = NetworkStatus.NETWORK_TYPE_WIFI;
				status.subtype = "";
				status.state = status.detailedstate = NetworkStatus.CONN_STATE_CONNECTED;
				return status;
			}
		});
		client.registerCompletionHandler(clientStopped::countDown);
		// await returns false on timeout; without a known port the connector below would have
		// nothing to dial.
		if (!portKnown.await(30, TimeUnit.SECONDS)) throw new IllegalStateException("the client did not start");
		System.out.println("client started, OSA port " + client.getOsaPort());

		HashMap properties = new HashMap();
		properties.put("devicetype", "example");
		PrironoSystem system = AndroidPrironoCreator.create(connector -> connector.connect("127.0.0.1", client.getOsaPort()),
				null, properties, problem -> System.out.println("gotProblem " + problem), false, null);
		system.setPrironoSystemListener(authId -> System.out.println("onConnect " + authId));
		system.addPlayerNameAndVersion(PrironoSystem.MEDIA_PLAYER_NATIVE, "1.0", "Android MediaPlayer");
		system.open();

		// A stream name is required here: with no arguments, args[0] throws
		// ArrayIndexOutOfBoundsException.
		StreamPlayer player = system.createStreamPlayer(args[0]);
		player.setListener(new StreamPlayerListener() {
			public void resolvedNativeSeek(boolean needPause, String playerId) {
				System.out.println("resolvedNativeSeek " + needPause + " " + playerId);
			}

			public void resolvedOsaSeek(boolean needsPause, long window, String playerId) {
				System.out.println("resolvedOsaSeek " + needsPause + " " + window + " " + playerId);
			}

			public void resolvedNoSeek(boolean needPause, String playerId) {
				System.out.println("resolvedNoSeek " + needPause + " " + playerId);
			}

			public void gotNewOnDemandStreamDuration(long duration) {
				System.out.println("gotNewOnDemandStreamDuration " + duration);
			}

			public void gotUrl(String url, long position, MediaPlayerListener listener) {
				System.out.println("gotUrl " + url + " " + position);
				mediaPlayer[0] = listener;
				urlReceived.countDown();
			}
		});
		// Stream signals come once the media player has started, after gotUrl has been handled.
		player.setStreamSignalListener((type, data) -> {
			System.out.println("gotStreamSignal " + type + " " + data);
			signalled.countDown();
		});
		System.out.println("status " + player.getStatus());
		player.initialize(false);
		player.requestPlay();
		if (!urlReceived.await(30, TimeUnit.SECONDS)) throw new IllegalStateException("no url");
		// No real media player runs, so main reports the start of playback itself, through the
		// listener that gotUrl received.
		mediaPlayer[0].onMediaPlaybackStarted();
		// The await result is ignored, so after ten seconds without a signal the shutdown goes
		// ahead anyway.
		signalled.await(10, TimeUnit.SECONDS);
		System.out.println("status " + player.getStatus());

		player.close(playerClosed::countDown);
		playerClosed.await(10, TimeUnit.SECONDS);
		System.out.println("player closed, status " + player.getStatus());
		AndroidPrironoCreator.close(system, systemClosed::countDown);
		systemClosed.await(10, TimeUnit.SECONDS);
		System.out.println("system closed");
		client.signalAndStopMT("example done");
		// Like the earlier waits, the result is unchecked; the printed status shows how the client
		// ended.
		clientStopped.await(40, TimeUnit.SECONDS);
		System.out.println("client stopped, status " + client.status());
		// Ends the process whatever threads are still running.
		System.exit(0);
	}
}
