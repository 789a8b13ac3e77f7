/*
 * Adapts status callbacks to a PushStatusListener: each onStatus call forwards the status code and
 * description to gotPushStatus.
 */
package prirono.streamsession;

import prirono.osa2.listeners.PushStatusListener;

public class PushStatusAdapter
  implements StatusCallback {

  final PushSession session;
  private final PushStatusListener listener;

  PushStatusAdapter(PushSession session, PushStatusListener listener) {
    this.session = session;
    this.listener = listener;
  }

  public void onStatus(SessionStatus status) {
    listener.gotPushStatus(status.getStatus(),status.getDescription());
  }
}
