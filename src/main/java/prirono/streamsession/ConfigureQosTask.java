package prirono.streamsession;

public class ConfigureQosTask implements Runnable {
    final PlaySession playSession;


    ConfigureQosTask(PlaySession playSession) {
        this.playSession = playSession;
    }

    /**
     * Configures the QoS statistic from the player info chosen by the pull session's selector.
     */
    public void run() {
        // Expects the selector to hold player info; a null result throws NullPointerException on
        // the next line.
        PlayerInfo playerInfo = PlaySession.pullSessionOf(playSession).selector.getPlayerInfo();
        PlaySession.qosStatisticOf(playSession).setReportedUpdates(playerInfo.reportBuffering, playerInfo.reportDropped);
    }

}
