package prirono;

/**
 * Dispatches a message with its context through the owner.
 */
public class DispatchTask implements Runnable {
    final AbstractEndpoint owner;
    private final CodedMessage message;
    private final AddressNode context;

    /**
     * Holds the arguments until run, which passes them to AbstractEndpoint.deliver unchanged.
     */
    DispatchTask(AbstractEndpoint owner, CodedMessage message, AddressNode context) {
        this.owner = owner;
        this.message = message;
        this.context = context;
    }

    @Override
    public void run() {
        AbstractEndpoint.deliver(owner, message, context);
    }
}
