package prirono.osa2.listeners;

/**
 * Has the same callbacks as StreamPlayerListener, except that gotUrl takes a
 * PlaybackStateListener.
 */
public interface OsaStreamPlayerListener {
    void resolvedNativeSeek(boolean requested, String localServerAddress);

    void resolvedOsaSeek(boolean requested, long seek, String localServerAddress);

    void gotUrl(String localServerAddress, long seek, PlaybackStateListener listener);

    void gotNewOnDemandStreamDuration(long duration);

    void resolvedNoSeek(boolean requested, String localServerAddress);
}
