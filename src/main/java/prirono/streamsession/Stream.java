/*
 * Public handle for one named stream, backed by a StreamPlayer it creates on the system's core.
 * Nearly every setter and play command captures its arguments in a small task and passes it to
 * scheduleFromAnyThread, so the effect happens when the component runs the task, not before the
 * method returns. getStreamName and the thumbnail getters instead read the player directly.
 * toString returns a description fixed at construction.
 */
package prirono.streamsession;

import prirono.Log;
import prirono.osa2.listeners.MultiStreamInfoListener;
import prirono.osa2.listeners.ProblemListener;
import prirono.osa2.listeners.StreamConfigurationListener;
import prirono.osa2.listeners.StreamInfoListener;
import prirono.osa2.listeners.OsaStreamPlayerListener;
import prirono.osa2.listeners.StreamSignalListener;
import prirono.osa2.listeners.TimeInfoListener;
import prirono.osa2.listeners.UMetaDataListener;

public final
class Stream extends StreamHandle {

  /**
   * Created once in the constructor and never replaced; every task acts on this player.
   */
  final StreamPlayer context;

  /**
   * Returns the same object as context, so StreamHandle code and Stream code act on one session.
   */
  @Override
  protected AbstractStreamPlayer getSession() {
    return context;
  }

  protected Stream(String streamName,PrironoSystem system) {
    this.context=new StreamPlayer(system.core,streamName,this);
    // Needs the player to exist first for its sessionId; a session id of 7 and the name "news"
    // give "STMP-7-news".
    description = "STMP-" + context.sessionId + "-" + streamName;
  }

  /**
   * Reaches the component through getSession rather than context, which is the same player.
   */
  public void initialize(boolean getInfo) {
    getSession().component.scheduleFromAnyThread(new InitializeTask(this, getInfo));
  }

  public String getStreamName() {
    return context.streamName;
  }

  @Override
  public byte getStatus() {
    return super.getStatus();
  }

  public void setListener(OsaStreamPlayerListener listener) {
    context.component.scheduleFromAnyThread(new SetListenerTask(this, listener));
  }

  public void setStreamSignalListener(StreamSignalListener listener) {
    context.component.scheduleFromAnyThread(new SetStreamSignalListenerTask(this, listener));
  }

  @Override
  public void setProblemListener(ProblemListener listener) {
    super.setProblemListener(listener);
  }

  public void setMultiStreamInfoListener(MultiStreamInfoListener available) {
    context.component.scheduleFromAnyThread(new SetMultiStreamInfoListenerTask(this, available));
  }

  public void setStreamInfoListener(StreamInfoListener singleStreamInfo) {
    context.component.scheduleFromAnyThread(new SetStreamInfoListenerTask(this, singleStreamInfo));
  }

  public void setStreamConfigurationListener(StreamConfigurationListener streamConfig) {
    context.component.scheduleFromAnyThread(new SetStreamConfigurationTask(this, streamConfig));
  }

  public void setUMetaDataListener(UMetaDataListener metaData) {
    context.component.scheduleFromAnyThread(new SetUMetaDataListenerTask(this, metaData));
  }

  private final String description;

  @Override
  public String toString() {
    return description;
  }

  /**
   * Credentials are only captured in SetAuthTask here; the player gets them when the task runs.
   */
  public void setAuth(String username, String password) {
    context.component.scheduleFromAnyThread(new SetAuthTask(this, username, password));
  }

  /**
   * Like the other play commands, this does no checking of its argument before scheduling.
   */
  public void seekTo(long time) {
    context.component.scheduleFromAnyThread(new SeekTask(this, time));
  }

  public void playOnDemandTime(long time) {
    context.component.scheduleFromAnyThread(new PlayOnDemandTimeTask(this, time));
  }

  public void playOnDemandPermil(int permil) {
    context.component.scheduleFromAnyThread(new PlayOnDemandPermilTask(this, permil));
  }

  public void playLive(long offset) {
    context.component.scheduleFromAnyThread(new PlayLiveTimeTask(this, offset));
  }

  /**
   * With listen info available, returns the URL for the given time at once; otherwise it schedules
   * OctotimeThumbnailTask, which takes only the stream, and returns null.
   */
  public String getOctotimeThumbnail(long time) {
    ListenInfoHandler octotime = context.getListenInfo();
    if (octotime == null) {
      context.component.scheduleFromAnyThread(new OctotimeThumbnailTask(this));
      return null;
    } else
      return octotime.getUrlAtTime(time);
  }

  /**
   * Same pattern as getOctotimeThumbnail: a URL for the offset in ms when listen info exists, else
   * a scheduled LatencyThumbnailTask and null.
   */
  public String getLatencyThumbnail(int ms) {
    ListenInfoHandler octotime = context.getListenInfo();
    if (octotime == null) {
      context.component.scheduleFromAnyThread(new LatencyThumbnailTask(this));
      return null;
    } else 
      return octotime.getUrlForOffset(ms);
  }

  public void requestPlayAbort() {
    context.component.scheduleFromAnyThread(new RequestPlayAbortTask(this));
  }

  public void requestPlay() {
    context.component.scheduleFromAnyThread(new RequestPlayTask(this));
  }

  /**
   * Shares startPlaySession with requestPlay but passes byte 2 and this latency instead of byte 1
   * and 0.
   */
  public void playLatency(long latency) {
    context.component.scheduleFromAnyThread(new PlayLatencyTask(this, latency));
  }

  /**
   * Asks the player for time info with this listener when the task runs.
   */
  public void requestTimeInfo(TimeInfoListener l) {
    context.component.scheduleFromAnyThread(new TimeInfoRequestTask(this, l));
  }

  /**
   * Only stores the listener in the player's timeInfoListener field; no request is made.
   */
  public void requestTimeInfoOnNewFrame(TimeInfoListener l) {
    context.component.scheduleFromAnyThread(new TimeInfoOnFrameTask(this, l));
  }

  public void addUrlParam(String urlParamName, String urlParamValue) {
    context.component.scheduleFromAnyThread(new PlayAttributeSetter(this, urlParamName, urlParamValue));
  }

  public void setUrlOption(String name, String value) {
    context.component.scheduleFromAnyThread(new OctolinkOptionSetter(this, name, value));
  }

  /**
   * Logs at once on the caller's thread through the static Log, whereas the other methods log
   * inside their tasks.
   */
  public void setId3Tag(byte[] id3) {
    Log.recordWithLevel("Got raw ID3 tag", 15, "stmplw");
    context.component.scheduleFromAnyThread(new Id3TagParser(this, id3));
  }

  /**
   * Sets an open attribute on the stream.
   * @param name Attribute name
   * @param value Attribute value
   */
  public void setOpenAttribute(String name, String value) {
    context.component.scheduleFromAnyThread(new OpenAttributeSetter(this, name, value));
  }

  public void setValidation(String method, String secret) {
    context.component.scheduleFromAnyThread(new ValidationSetter(this, method, secret));
  }

}
