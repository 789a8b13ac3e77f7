/*
 * Bridges the core's OsaStreamPlayerListener to the app's StreamPlayerListener, forwarding seek
 * resolutions and duration updates as they arrive.
 */
package prirono.osa2.android;

import prirono.osa2.android.listeners.StreamPlayerListener;
import prirono.osa2.listeners.OsaStreamPlayerListener;
import prirono.osa2.listeners.PlaybackStateListener;

/**
 * This class is not to be used directly.<br>
 * 
 */
public class StreamPlayerAdapter implements OsaStreamPlayerListener {

    /**
     * The handle whose playbackListener field gotUrl writes.
     */
    final StreamPlayer player;
    private final StreamPlayerListener listener;

    StreamPlayerAdapter(StreamPlayer player, StreamPlayerListener listener) {
        this.player = player;
        this.listener = listener;
    }

    public void resolvedOsaSeek(boolean ok, long window, String playerId) {
        this.listener.resolvedOsaSeek(ok, window, playerId);
    }

    public void resolvedNoSeek(boolean ok, String playerId) {
        this.listener.resolvedNoSeek(ok, playerId);
    }

    public void resolvedNativeSeek(boolean ok, String playerId) {
        this.listener.resolvedNativeSeek(ok, playerId);
    }

    /**
     * The core's playback listener is stored on the StreamPlayer first. It is then wrapped in a
     * MediaPlayerAdapter so the app's media start and completion events reach it.
     */
    public void gotUrl(String url, long position, PlaybackStateListener listener) {
        this.player.playbackListener = listener;
        this.listener.gotUrl(url, position, new MediaPlayerAdapter(this, listener));
    }

    public void gotNewOnDemandStreamDuration(long timeInSeconds){
        this.listener.gotNewOnDemandStreamDuration(timeInSeconds);
    }
}
