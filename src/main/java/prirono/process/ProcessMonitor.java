package prirono.process;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import prirono.MetricSet;

/**
 * Metrics of this process as the operating system sees it.
 */
public final class ProcessMonitor implements MetricSet {
	private static final ProcessMonitor instance = new ProcessMonitor();

	public static ProcessMonitor getInstance() {
		return instance;
	}

	/**
	 * The resident set size, or null where /proc/self/status cannot be read.
	 */
	public MetricSet getMetrics() {
		// The file is read on every call, and valueAt reads it again, so the two readings can
		// differ.
		return residentBytes() < 0 ? null : this;
	}

	public String name() {
		return "proc";
	}

	public int count() {
		return 1;
	}

	/**
	 * The index is ignored, since count is 1.
	 */
	public String nameAt(int index) {
		return "rss";
	}

	/** Bytes, as in JdkMetrics. */
	public long flagsAt(int index) {
		return 0x60;
	}

	public long valueAt(int index) {
		return residentBytes();
	}

	private static long residentBytes() {
		try {
			BufferedReader r = new BufferedReader(new FileReader("/proc/self/status"));
			try {
				// VmRSS is in kB: 51200 kB gives 52428800 bytes. Without a VmRSS line the result
				// is -1.
				for (String line; (line = r.readLine()) != null;) {
					// e.g. "VmRSS:	   51200 kB"
					if (line.startsWith("VmRSS:")) return 1024 * Long.parseLong(line.substring(6).replace("kB", "").trim());
				}
			} finally {
				r.close();
			}
		} catch (IOException e) {
			// not Linux
		} catch (NumberFormatException e) {
			// unknown format
		}
		return -1;
	}
}
