/*
 * Scheduled when playback completes; it logs, marks the player stopped, then runs the player's
 * onStop callback if one is set.
 */
package prirono.streamsession;

public class UrlStopTask
  implements Runnable{

  final UrlPlayer owner;

  UrlStopTask(UrlPlayer owner) {
    this.owner = owner;
  }

  public void run() {
    owner.session.logMessage("UrlPlaying.eventStreamStop() called. ", 20);
    owner.stopped=true;
    if (owner.onStop != null)
      owner.onStop.run();
  }
}
