package prirono.platform.android.dalvik;

/**
 * DalvikNetworkSession implements this to forward status changes to the client.
 */
public interface NetworkEventListener {
	
	/** This method is called by the owner of the network status service, in order
	 * to inform the listener of any status changes.
	 */
	void newStatus(NetworkStatus status);
}
