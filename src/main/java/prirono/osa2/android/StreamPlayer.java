/*
 * Thin handle over a core Stream. Almost every method forwards its arguments unchanged, so the
 * player's behaviour lives in Stream. setListener wraps the app listener in a StreamPlayerAdapter
 * bound to this handle. That adapter later stores the playback listener in the package field
 * playbackListener when a URL arrives.
 */
package prirono.osa2.android;

import prirono.streamsession.Stream;
import prirono.osa2.android.listeners.StreamPlayerListener;
import prirono.osa2.listeners.MultiStreamInfoListener;
import prirono.osa2.listeners.PlaybackStateListener;
import prirono.osa2.listeners.ProblemListener;
import prirono.osa2.listeners.StreamConfigurationListener;
import prirono.osa2.listeners.StreamInfoListener;
import prirono.osa2.listeners.StreamSignalListener;
import prirono.osa2.listeners.TimeInfoListener;
import prirono.osa2.listeners.UMetaDataListener;

public final class StreamPlayer {

	/**
	 * The wrapped stream, set once by the constructor.
	 */
	private Stream player;
	/**
	 * Written by StreamPlayerAdapter.gotUrl and null until the first URL is reported.
	 */
	PlaybackStateListener playbackListener;


	/** Not considered started */
	public static final byte STATUS_UNINITIALIZED = 0;
	/** The stream has been started, but we are still waiting for the server to answer.*/
	public static final byte STATUS_INITIALIZING = 1;  
	/** The stream has been started, and not considered complete. Not currently playing.*/
	public static final byte STATUS_READY = 2;
	/** We are in the process of starting something.*/
	public static final byte STATUS_PLAY_INITIALIZING = 3;

	/** We are playing something.*/
	public static final byte STATUS_PLAYING = 4;  
	/** This stream is no longer active. */  
	public static final byte STATUS_CLOSED = 5;   

	/**
	 * Protected, so applications obtain instances from PrironoSystem.createStreamPlayer.
	 */
	protected StreamPlayer(Stream player) {
		this.player=player;
	}


	public void initialize(boolean getInfo){
		player.initialize(getInfo);
	}

	public String getOctolink() {
		return player.getStreamName();
	}	

	/**
	 * Returns the Stream's status byte as is; the STATUS constants above run from 0 to 5.
	 */
	public byte getStatus() {
		return player.getStatus();
	}

	public void setStreamSignalListener(StreamSignalListener listener){
		player.setStreamSignalListener(listener);
	}

	public void gotRawID3Tag(byte[] tag){
		player.setId3Tag(tag);
	}


	public void setListener(StreamPlayerListener listener){	
		// A new StreamPlayerAdapter is built on every call, pairing this handle with the given
		// listener.
		player.setListener(new StreamPlayerAdapter(this, listener));
	}

	public void setProblemListener(ProblemListener listener){
		player.setProblemListener(listener);
	}

	public void setMultiStreamInfoListener(MultiStreamInfoListener listener){
		player.setMultiStreamInfoListener(listener);
	}

	public void setStreamInfoListener(StreamInfoListener listener){
		player.setStreamInfoListener(listener);
	}

	public void setStreamConfigurationListener(StreamConfigurationListener listener){
		player.setStreamConfigurationListener(listener);
	}

	public void setUMetaDataListener(UMetaDataListener listener){
		player.setUMetaDataListener(listener);
	}

	@Override
	public String toString() {
		return player.toString(); 
	}

	public void setAuthorization(String code, String hash) {
		player.setAuth(code, hash);
	}

	/**
	 * Routed to Stream.seekTo, while the media-time variant below goes to playOnDemandTime
	 * instead.
	 */
	public void requestPlayOndemandTimePosition(long requestedTimePositionInSeconds) {
		player.seekTo(requestedTimePositionInSeconds);
	}

	public void requestPlayOndemandMediaTimePosition(long requestedTimePositionInSeconds) {
		player.playOnDemandTime(requestedTimePositionInSeconds);
	}

	/**
	 * The permil value goes to the stream unchecked.
	 */
	public void requestPlayOndemandPermilPosition(int requestedPermil) {
		player.playOnDemandPermil(requestedPermil);
	}

	public void requestPlayLiveTimePosition(long requestedTimePositionInSeconds) {
		player.playLive(requestedTimePositionInSeconds);
	}

	public void requestPlayAbort() {
		player.requestPlayAbort();
	}


	public void requestPlay() {
		player.requestPlay();
	}


	public void requestPlayLiveWithLatency(long requestedLatencyInSeconds){
		player.playLatency(requestedLatencyInSeconds);
	}

	public void requestTimeInfo(TimeInfoListener listener){
		player.requestTimeInfo(listener);
	}

	public void requestTimeInfoOnNewFrame(TimeInfoListener listener){
		player.requestTimeInfoOnNewFrame(listener);
	}

	/**
	 * These three setters reach different Stream stores. Play attributes become URL parameters,
	 * octolink options become URL options, and open attributes add to those that
	 * PrironoSystem.createStreamPlayer copied from its properties.
	 */
	public void setPlayAttribute(String key, String value){
		player.addUrlParam(key, value);
	}

	public void setOctolinkOption(String key, String value) {
		player.setUrlOption(key, value);
	}

	public void setOpenAttribute(String key, String value){
		player.setOpenAttribute(key, value);
	}

	public void close(Runnable doneListener){
		player.close(doneListener);
	}

	public String getThumbnailUrlForTimePosition(long time) {
		return player.getOctotimeThumbnail(time);
	}

	public String getThumbnailUrlForLatency(int latency) {
		return player.getLatencyThumbnail(latency);
	}

	public void setPlayerValidation(String method, String secret) {
		player.setValidation(method, secret);
	}
}
