/*
 * Chooses the diagnostics platform once, at class load, from the java.version prefix and
 * java.vendor, creating it reflectively and keeping it for getPlatform.
 */
package prirono.diagnostics;

import prirono.Log;

/**
 * Binding to JDK diagnostics.
 * 
 */
public final class JdkBinder {
    private static final Platform platform;
    static {
	final String v = System.getProperty("java.version");
	final String vendor = System.getProperty("java.vendor");
	try {
	    final Class<?> b;
	    // Versions 1.6, 1.7 and 1.8 all map to Jdk16Platform; any other version uses
	    // AndroidPlatform when the vendor contains "android" in any case, else logs and falls back
	    // to Jdk15Platform.
	    if (v.startsWith("1.5")) {
		b = Class.forName("prirono.diagnostics.Jdk15Platform");
	    } else if (v.startsWith("1.6")) {
		b = Class.forName("prirono.diagnostics.Jdk16Platform");
	    } else if (v.startsWith("1.7")) {
		b = Class.forName("prirono.diagnostics.Jdk16Platform");
	    } else if (v.startsWith("1.8")) {
		b = Class.forName("prirono.diagnostics.Jdk16Platform");
	    } else if (vendor.toLowerCase().contains("android")) {
		b = Class.forName("prirono.diagnostics.AndroidPlatform");
	    } else {
		Log.recordWithLevel(new StringBuilder(30)
			.append("Binds to java version 1.5 as this version is unknown: ")
			.append(v).append(' ').append(vendor).toString(), 12, "JDKBind");
		b = Class.forName("prirono.diagnostics.Jdk15Platform");
	    }
	    platform = (Platform)b.newInstance();
	} catch (final Exception x) {
	    // Any lookup or instantiation failure makes the class initializer, and so every use of
	    // this class, fail.
	    throw new RuntimeException(x);
	}
    }

    /**
     *
     * @return the chosen platform.
     */
    public static final Platform getPlatform() {
	return platform;
    }
}
