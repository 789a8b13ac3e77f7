package prirono.osa2.listeners;

public interface MultiStreamInfoListener {

    /**
     * Receives the list of stream ids together with the list of auto ids.
     */
    void gotMultiStreamInfo(String[] streamIds, int[] autoIds);

    void gotBaseStreamInfo(String baseStreamId, int autoStart);
}
