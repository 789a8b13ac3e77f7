package prirono.osa2.listeners;

public interface PrironoSystemListener {

    /**
     * Called on connect with the port list passed as one string.
     */
    void onConnect(String portList);

}
