/*
 * Picks the TCP and UDP factories. One flag, read once, decides whether the Java factories from
 * Diagnostics or the platform factories from ProfileRegistry are tried first. The other kind is
 * tried when the first returns null, and the factory chosen is logged.
 */
package prirono;

import prirono.diagnostics.Diagnostics;
import prirono.platform.ProfileRegistry;
import prirono.util.XmlAttributes;
import prirono.util.xml.XmlNodeView;

/**
 * This class will make appropriate sockets available.
 */
final public class SocketFactories {

    /**
     * This creates an object that can be used to create and connect underlying TCP sockets.
     */
	public static TcpFactory createTcpSocket(XmlNodeView config) {
		TcpFactory factory=null;
		if (useJavaSockets(config)) {
			factory=Diagnostics.createTcpFactory();
			if (factory==null) {
			    Log.recordWithLevel("We want to use Java TCP sockets but they are not available",15,"Factory");
				// If this fallback also returns null, null is returned to the caller.
				factory=ProfileRegistry.getInstance().createNodeHandler(config);
			}
		}
		else {
			factory=ProfileRegistry.getInstance().createNodeHandler(config);
			if (factory==null) {
			    Log.recordWithLevel("We want to use platform TCP sockets but they are not available",15,"Factory");
				factory=Diagnostics.createTcpFactory();
			}
		}
		Log.recordWithLevel("TCP factory is "+factory,15,"Factory");
		return factory;
	}

    /**
     * This creates an object that can be used to send and receive packets through an underlying UDP socket.
     */
	public static UdpFactory createUdpSocket(XmlNodeView config,int udpMode) {
		UdpFactory factory=null;
		if (useJavaSockets(config)){
			factory=Diagnostics.createUdpFactory(config,udpMode);
			if (factory==null) {
			    Log.recordWithLevel("We want to use Java UDP sockets but they are not available",15,"Factory");
			    factory=ProfileRegistry.getInstance().createStreamHandler(config,udpMode);
			}
		}
		else {
			// The same fallback order as for TCP, with udpMode passed to both kinds of factory.
			factory=ProfileRegistry.getInstance().createStreamHandler(config,udpMode);
			if (factory==null){
			    Log.recordWithLevel("We want to use platform UDP sockets but they are not available",15,"Factory");
			    factory=Diagnostics.createUdpFactory(config,udpMode);
			}
		}
		Log.recordWithLevel("UDP factory is "+factory,15,"Factory");
		return factory; 
	}
	
	/**
	 * Once set, the first call's decision is returned for every later call, and the config
	 * argument of those calls is ignored.
	 */
	private static boolean initialized;
	private static boolean useJava;
	private static boolean useJavaSockets(XmlNodeView config) {
		if (initialized) return useJava;
		// The default comes from whether the platform registry is enabled. A UseJavaSockets
		// attribute, when present, overrides it.
		useJava=ProfileRegistry.getInstance().isEnabled();
		if (config.hasAttribute("UseJavaSockets")) {
			useJava=XmlAttributes.getBoolean(config, "UseJavaSockets", useJava);
			Log.recordWithLevel("Config says UseJavaSockets="+useJava,15,"Factory");
		}
		initialized=true;
		return useJava;
	}
}
