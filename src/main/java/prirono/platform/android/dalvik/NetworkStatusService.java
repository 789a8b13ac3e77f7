/*
 * Supplies the current NetworkStatus and accepts listeners for later changes.
 */
package prirono.platform.android.dalvik;

public interface NetworkStatusService {
	
	public void addListener(NetworkEventListener listener);
	
	public NetworkStatus getNetworkStatus();
}
