/*
 * Callback through which a media player reports that playback started or completed.
 */
package prirono.osa2.android.listeners;

public interface MediaPlayerListener {

    void onMediaPlaybackCompleted();

    void onMediaPlaybackStarted();

}
