/*
 * Run after playback starts: reports the stream start to the QoS statistic if it has not been
 * reported yet, then copies and clears the player's pending signals. It sends XML for each signal
 * that has a callback, and only after all sends passes each type and data to the session.
 */
package prirono.streamsession;

public class StreamSignalSender
  implements Runnable{

  final UrlPlayer owner;

  StreamSignalSender(UrlPlayer owner) {
    this.owner = owner;
  }

  public void run() {
    if (owner.qosStatistic != null && !owner.qosStatistic.isStreamStartReported())
      owner.qosStatistic.reportStreamStart();
    if (!owner.streamSignals.isEmpty()) {
      StreamSignal[] signals = new StreamSignal[owner.streamSignals.size()];
      owner.streamSignals.keys(signals);
      owner.streamSignals.clear();
      for (int i = 0; i < signals.length; ++i) {
        if (signals[i].xmlCallback != null)
          owner.session.sendXml(signals[i].toXmlNode());
      }
      for (int i = 0; i < signals.length; ++i) {
        owner.session.gotStreamSignal(signals[i].type, signals[i].data);
      }
    }
  }
}
