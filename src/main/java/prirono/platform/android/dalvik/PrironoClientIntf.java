/*
 * Contract for the launched client: start, completion callbacks, status codes, the osa port, and
 * stopping with a signal.
 */
package prirono.platform.android.dalvik;

public interface PrironoClientIntf {

	void start();
	void registerCompletionHandler(Runnable runnable);
	
	int OCI_RUNNING_OK    = 0;
	int OCI_SHUTDOWN_OK   = 1;
	int OCI_SHUTDOWN_ERROR = 2;
	int status();
	
	int getOsaPort();
	
	void signalAndStopMT(String signal);
}
