/*
 * One playable URL parsed from an XML view, reacting to playback state events. The constructor
 * requires playerurl, reads the optional numeric attributes with a default of -1, and queues every
 * streamsignal child. Playback start schedules StreamSignalSender to flush that queue; completion
 * schedules UrlStopTask to set stopped and run onStop.
 */
package prirono.streamsession;

import prirono.SyncTSComponent;
import prirono.client.ProtocolConstants;
import prirono.collections.util.CircularArrayList;
import prirono.collections.util.IIterator;
import prirono.util.ContextException;
import prirono.util.XmlAttributes;
import prirono.util.xml.XmlNodeView;

public final
class UrlPlayer implements ProtocolConstants, prirono.osa2.listeners.PlaybackStateListener {
  final QosStatistic qosStatistic;
  public final String playerUrl;
  public final boolean playAfterBuffer;
  public final long duration;
  private long seekOffset;
  private long position;
  private final long startTime;
  private final long extraLatency;

  /**
   * For on-demand streams this returns the seek offset, or the last set position when no offset is
   * configured (-1). For live streams it returns the configured extra latency.
   */
  public long getPosition(boolean onDemand) {
    if (onDemand) {
      if (seekOffset==-1)
        return position;
      else
        return seekOffset;
    } else {
      return extraLatency;      
    }
  }

  public void setPosition(long newPosition) {
    position = newPosition;
  }

  /**
   * Set only by UrlStopTask.
   */
  boolean stopped;
  /**
   * Filled with the streamsignal children in document order; StreamSignalSender drains and clears
   * it.
   */
  final CircularArrayList streamSignals=new CircularArrayList();
  final PlaySession session;
  private final SyncTSComponent component;

  public UrlPlayer(XmlNodeView view, QosStatistic source, PlaySession session, SyncTSComponent component) throws ContextException {
    this.qosStatistic=source;
    this.component = component;
    this.session=session;
    playerUrl=view.expandWithDefault("playerurl", null);
    // A missing playerurl throws before the statistic's onOpen is called.
    if (playerUrl==null)
      throw new ContextException("no playerurl attribute in url");
    // onOpen runs before the other attributes are parsed, so it has already been called if parsing
    // below throws.
    if (source!=null)
      source.onOpen();
    try {
      // Any value other than "true", ignoring case, gives false.
      playAfterBuffer=view.expandWithDefault("playafterbuffer","false").equalsIgnoreCase("true");
      duration=XmlAttributes.parseLong(view.expandWithDefault("duration","-1"));
      seekOffset=XmlAttributes.parseLong(view.expandWithDefault("seekoffset","-1"));
      startTime=XmlAttributes.parseLong(view.expandWithDefault("starttime", "-1"));
      extraLatency=XmlAttributes.parseLong(view.expandWithDefault("extralatency","-1"));
      if (source!=null) {
        // The statistic may report the start itself only when playafterbuffer is false.
        source.setCanReportStart(!playAfterBuffer);
      }
      IIterator signals=view.getChildrenNamed("streamsignal").listIterator();
      while (signals.hasNext()) {
        XmlNodeView signal=(XmlNodeView)signals.next();
        StreamSignal s=new StreamSignal(signal);
        streamSignals.addLast(s);
      }
    } catch(ContextException e) {
      // Any ContextException in the block, including one from a malformed streamsignal, is
      // rethrown with this message.
      throw new ContextException("Integer parse error in url: "+e);
    }
  }

  protected boolean isStopped() {
    return stopped;
  }

  public void onPlaybackStarted() {
    component.scheduleFromAnyThread(new StreamSignalSender(this));

  }

  public void onPlaybackCompleted() {
    component.scheduleFromAnyThread(new UrlStopTask(this));
  }

  /**
   * Optional callback that UrlStopTask runs after setting stopped; null means nothing runs.
   */
  protected Runnable onStop=null;
}
