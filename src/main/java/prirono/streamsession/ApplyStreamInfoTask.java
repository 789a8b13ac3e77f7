package prirono.streamsession;

public class ApplyStreamInfoTask implements Runnable {
    final PlaySession playSession;


    ApplyStreamInfoTask(PlaySession playSession) {
        this.playSession = playSession;
    }

    /**
     * Configures the session options from the player info chosen by the pull session's selector.
     */
    public void run() {
        PlayerInfo playerInfo = PlaySession.pullSessionOf(playSession).selector.getPlayerInfo();
        PlaySession.sessionOptionsOf(playSession).setReportedUpdates(playerInfo.reportBuffering, playerInfo.reportDropped);
    }

}
