package prirono;

/**
 * Dispatches a message with its context through the owner.
 */
public class DispatchTask implements Runnable {
    final ConnectionEndpoint owner;
    private final CodedMessage message;
    private final AddressNode context;

    /**
     * Holds the arguments until run, which passes them to ConnectionEndpoint.dispatch unchanged.
     */
    DispatchTask(ConnectionEndpoint owner, CodedMessage message, AddressNode context) {
        this.owner = owner;
        this.message = message;
        this.context = context;
    }

    @Override
    public void run() {
        ConnectionEndpoint.dispatch(owner, message, context);
    }
}
