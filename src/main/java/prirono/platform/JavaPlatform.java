/*
 * Plain-Java implementation of PlatformApi. It resolves hosts through InetAddress under a lock,
 * reads clocks from System and Diagnostics, and logs through Log. Most optional features report as
 * absent: handlers and host info are null, memory and processor counts are -1, and the pool size
 * is 0. ProfileRegistry creates one instance named "java" when the class loads and hands it to the
 * rest of the code.
 */
package prirono.platform;

import java.net.InetAddress;
import java.net.UnknownHostException;

import prirono.Checks;
import prirono.DefaultSource;
import prirono.HostInfo;
import prirono.IpAddress;
import prirono.Log;
import prirono.TcpFactory;
import prirono.UdpFactory;
import prirono.SyncPoint;
import prirono.diagnostics.Diagnostics;
import prirono.util.xml.XmlNodeView;

public final class JavaPlatform implements PlatformApi {

    private final String platformName;
    private final JavaOsInfo osInfo;

    public JavaPlatform(String name) {
        this.platformName = name;
        osInfo = new JavaOsInfo();
    }

    public final String getName() {
        return platformName;
    }

    // serializes DNS lookups
    final SyncPoint dnsLock = SyncPoint.of("PlatformJava DNS");

    /**
     * Only one lookup per instance runs at a time, because the call holds dnsLock. A null result
     * is logged at level 5 and, like an empty one, becomes UnknownHostException, so a returned
     * array always has at least one address. Each InetAddress is wrapped in an IpAddress, keeping
     * the lookup order.
     */
    public IpAddress[] resolve(String host) throws UnknownHostException {

        InetAddress[] res;

        synchronized(dnsLock) {
            res = InetAddress.getAllByName(host);
        }
        if(res == null) {
            String message = "GetAllByName returned null for host "+host;
            Log.recordWithLevel(message, 5, "PlatJava");
            throw new UnknownHostException("Null array for host "+host);
        }
        else if(res.length == 0) {
            throw new UnknownHostException("Empty array for host "+host);
        }
        else {
            IpAddress[] ips = new IpAddress[res.length];

            for(int i=0; i<res.length; i++) {
                ips[i] = new IpAddress(res[i]);
            }

            return ips;
        }
    }

    /**
     * Under the PlatformApi contract, -1 means unknown; getFreeMemory and getProcessorCount use
     * the same value.
     */
    public long getTotalMemory() {
        return -1;
    }

    public HostInfo getHostInfo() {
        return null;
    }

    /**
     * Uptime comes from Diagnostics rather than the wall clock; getTimeSourceId reports which
     * source Diagnostics uses.
     */
    public long getUptimeMillis() {
        return Diagnostics.getTimeMillis();
    }

    public String getTimeSourceId() {
        return Diagnostics.getTimeSource();
    }

    public boolean isEnabled() {
        return true;
    }

    public TcpFactory createNodeHandler(XmlNodeView header) {
        return null;
    }

    public UdpFactory createStreamHandler(XmlNodeView requestNode, int b) {
        return null;
    }

    public DefaultSource createMessageHandler(XmlNodeView headers) {
        return null;
    }

    public void logSystemState() {
        Log.recordWithLevel("Asked to log system state - not implemented on linux", 15, "PlatJava");
    }

    public void sleepMillis(int delay) {
        try {
            Thread.sleep(delay);
        } catch (InterruptedException e) {
            Checks.assertTrue(false, "Got an interrupted exception");
        }

    }

    public void setDebugMode(boolean debugMode) {

    }

    public long getFreeMemory() {
        return -1;
    }

    public final int getProcessorCount() {
        return -1;
    }

	public OsInfo getOsInfo() {
		return osInfo;
	}

	public long currentTimeMillis() {
		return System.currentTimeMillis();
	}

	/**
	 * Alias of currentTimeMillis, so both read the wall clock.
	 */
	public long getTime() {
		return currentTimeMillis();
	}

	/**
	 * Under the PlatformApi contract, 0 means no process-wide connection pool.
	 */
	public int connectionPoolSize() {
		return 0;
	}

	public void flush() {
		Log.flush();
	}

	/**
	 * Mixes the nanosecond counter with wall time by XOR, so two seeds taken in the same
	 * millisecond still differ once nanoTime has moved.
	 */
	public long getSeed() {
		return System.nanoTime() ^ System.currentTimeMillis();
	}

}
