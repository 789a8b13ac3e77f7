package prirono;

/**
 * Common superclass for network endpoints. All of them are NetworkEvents.
 */
public abstract class AbstractSocketEndpoint extends AbstractEndpoint implements NetworkEvent {

	/**
	 * Adds only the NetworkEvent type; behaviour comes from AbstractEndpoint.
	 */
	protected AbstractSocketEndpoint(SyncTSComponent rq) {
		super(rq);
	}
}
