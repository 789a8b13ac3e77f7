/*
 * Callbacks that report how a seek was resolved (native, osa with a window, or none), a new
 * on-demand duration, and a url to play from a position.
 */
package prirono.osa2.android.listeners;

public interface StreamPlayerListener {

    void resolvedNativeSeek(boolean needPause, String playerId);

    void resolvedOsaSeek(boolean needsPause, long window, String playerId);

    void resolvedNoSeek(boolean needPause, String playerId);

    void gotNewOnDemandStreamDuration(long duration);

    void gotUrl(String url, long position, MediaPlayerListener listener);

}
