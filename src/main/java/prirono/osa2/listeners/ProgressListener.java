package prirono.osa2.listeners;

public interface ProgressListener {

    /**
     * Receives progress in per mille; 1000 means done.
     */
    void gotProgress(int permille);

}
