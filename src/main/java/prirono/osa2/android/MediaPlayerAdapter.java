/*
 * Receives the media player's start and completion events and forwards each one to the
 * PlaybackStateListener that StreamPlayerAdapter.gotUrl supplied, keeping a reference to that
 * adapter.
 */
package prirono.osa2.android;

import prirono.osa2.android.listeners.MediaPlayerListener;
import prirono.osa2.listeners.PlaybackStateListener;

/**
 * This class is not to be used directly.<br>
 * 
 */
public class MediaPlayerAdapter implements MediaPlayerListener{
    
    final StreamPlayerAdapter adapter;
    /**
     * Not checked for null here, so a null listener fails on the first event.
     */
    private final PlaybackStateListener listener;

    MediaPlayerAdapter(StreamPlayerAdapter adapter, PlaybackStateListener listener) {
        this.adapter = adapter;
        this.listener = listener;
    }
    
    public void onMediaPlaybackStarted() {
        this.listener.onPlaybackStarted();
    }
    
    public void onMediaPlaybackCompleted() {
        this.listener.onPlaybackCompleted();
    }
}
