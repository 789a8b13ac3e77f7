package prirono.osa2.android.listeners;

/**
 * Receives the seek resolution result, the playback url and changes to the on-demand duration.
 */
public interface StreamPlayerListener {

    void resolvedNativeSeek(boolean needPause, String url);

    void resolvedOsaSeek(boolean needsPause, long timeRatio, String url);

    void resolvedNoSeek(boolean needPause, String url);

    void gotNewOnDemandStreamDuration(long duration);

    void gotUrl(String url, long duration, MediaPlayerListener listener);

}
