/*
 * Callback through which playback reports that it started or completed.
 */
package prirono.osa2.listeners;

public interface PlaybackStateListener {

    void onPlaybackCompleted();

    void onPlaybackStarted();

}
