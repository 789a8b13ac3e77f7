package prirono.platform;

import java.net.UnknownHostException;

import prirono.DefaultSource;
import prirono.HostInfo;
import prirono.HostResolver;
import prirono.IpAddress;
import prirono.TcpFactory;
import prirono.UdpFactory;
import prirono.PlatformComponent;
import prirono.PlatformExtension;
import prirono.PlatformFeature;
import prirono.util.xml.XmlNodeView;

/**
 * Platform services the client relies on: handlers, clocks, DNS, memory and OS info. Where a
 * method documents null or -1, that value means the feature is not supported.
 */
public interface PlatformApi extends PlatformComponent, HostResolver, AuthInfo, PlatformFeature, PlatformExtension {

	/**
	 * Reports whether this platform can be used; JavaPlatform always returns true.
	 */
	boolean isEnabled();

	/**
	 * Creates a stream handler for the given request.
	 * @return a stream handler, null if not supported
	 */
	UdpFactory createStreamHandler(XmlNodeView requestNode, int b);

	/**
	 * Creates a node handler.
	 * @return a node handler, null if not supported
	 */
	TcpFactory createNodeHandler(XmlNodeView header);

	/**
	 * Creates a message handler.
	 * @return a message handler, null if not supported
	 */
	DefaultSource createMessageHandler(XmlNodeView headers);

	/**
	 * Applies debug mode for the platform, if available.
	 */
	void setDebugMode(boolean debugMode);

	/**
	 * Requests that the system state is logged
	 */
	void logSystemState();

	/**
	 * @return host information, null if not supported
	 */
	HostInfo getHostInfo();

	/**
	 * The name of this platform.
	 * @return the name of the platform
	 */
	String getName();

	/**
	 * Supplies the OS code and OS info that SystemInfoWriter writes.
	 */
	OsInfo getOsInfo();

	/**
	 * Makes the current thread sleep.
	 */
	void sleepMillis(int delay);

	/**
	 * @return the platform's uptime clock in milliseconds.
	 */
	long getUptimeMillis();

	/**
	 * @return an id of the time source used by getUptimeMillis.
	 */
	String getTimeSourceId();

	/**
	 * @return the wall clock time in milliseconds.
	 */
	long currentTimeMillis();

	/**
	 * @param host the host string passed to dns lookup.
	 * @return array of hostAddresses
	 * @throws UnknownHostException if the host cannot be resolved.
	 */
	IpAddress[] resolve(String host) throws UnknownHostException;

	/**
	 * @return total memory available to the process, -1 if unknown
	 */
	long getTotalMemory();

	/**
	 * @return the available free memory, -1 if unknown
	 */
	long getFreeMemory();

	/**
	 * @return the number of processors, -1 if unknown
	 */
	int getProcessorCount();

	/**
	 * @return the size of the process-wide TCP connection pool, 0 or less for no pool
	 */
	int connectionPoolSize();

	/**
	 * Records what is pending, e.g. before the process is killed.
	 */
	void flush();

	/**
	 * @return a seed for random numbers
	 */
	long getSeed();

}
