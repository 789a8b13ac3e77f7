/*
 * When run, removes the target player from the core's player collection obtained through
 * PlaybackSystem.getPlayers.
 */
package prirono.streamsession;

public class ReleaseTask
  implements Runnable {

  final PlaybackSystem core;
  private final AbstractStreamPlayer target;

  ReleaseTask(PlaybackSystem core, AbstractStreamPlayer target) {
    this.core = core;
    this.target = target;
  }

  public void run() {
    PlaybackSystem.getPlayers(core).remove(target);
  }
}
