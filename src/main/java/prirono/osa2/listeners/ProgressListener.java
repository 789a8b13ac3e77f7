package prirono.osa2.listeners;

public interface ProgressListener {

    /**
     * Receives progress as a percentage value.
     */
    void gotProgress(int percent);

}
