/*
 * Callbacks that report how a seek was resolved (native, osa with a window, or none), a new
 * duration, and a url whose playback reports to a PlaybackStateListener.
 */
package prirono.osa2.listeners;

public interface OsaStreamPlayerListener {
    void resolvedNativeSeek(boolean requested, String playerId);

    void resolvedOsaSeek(boolean requested, long window, String playerId);

    void gotUrl(String url, long position, PlaybackStateListener listener);

    void gotNewOnDemandStreamDuration(long duration);

    void resolvedNoSeek(boolean requested, String playerId);
}
