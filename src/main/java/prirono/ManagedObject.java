package prirono;

/**
 * A completing object with a status, bound to a component.
 */
public interface ManagedObject extends TaskQueue, ManagedLink {
	void reset();

	/**
	 * The component this object is bound to.
	 */
	SyncTSComponent getComponent();
}
