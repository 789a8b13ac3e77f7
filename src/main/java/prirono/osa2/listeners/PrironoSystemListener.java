package prirono.osa2.listeners;

public interface PrironoSystemListener {

    /**
     * Called on connect with the auth id that the client sent in its accept.
     */
    void onConnect(String authId);

}
