package prirono.osa2.listeners;

public interface MultiStreamInfoListener {

    /**
     * Receives the names of the base streams together with their bitrates.
     */
    void gotMultiStreamInfo(String[] names, int[] bitrates);

    void gotBaseStreamInfo(String baseStreamId, int autoStart);
}
