/*
 * Runnable that calls PlaySession.releaseNextUrlFor for the play session given at construction.
 */
package prirono.streamsession;

public class PlaySessionTask implements Runnable {
    final PlaySession playSession;


    PlaySessionTask(PlaySession playSession) {
        this.playSession = playSession;
    }

    public void run() {
        PlaySession.releaseNextUrlFor(playSession);
    }
}
