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
	public static TcpFactory createTcpSocket(XmlNodeView el) {
		// The preferred source is tried first and the other is the fallback. The result is still
		// null if neither is available.
		TcpFactory da=null;
		if (useJavaSockets(el)) {
			da=Diagnostics.createLogger();
			if (da==null) {
			    Log.recordWithLevel("We want to use Java TCP sockets but they are not available",15,"Factory");
				da=ProfileRegistry.getInstance().createNodeHandler(el);
			}
		}
		else {
			da=ProfileRegistry.getInstance().createNodeHandler(el);
			if (da==null) {
			    Log.recordWithLevel("We want to use platform TCP sockets but they are not available",15,"Factory");
				da=Diagnostics.createLogger();
			}
		}
		Log.recordWithLevel("TCP factory is "+da,15,"Factory");
		return da;
	}

    /**
     * This creates an object that can be used to send and receive packets through an underlying UDP socket.
     */
	public static UdpFactory createUdpSocket(XmlNodeView el,int udpMode) {
		// Uses the same preference and fallback order as createTcpSocket.
		UdpFactory da=null;
		if (useJavaSockets(el)){
			da=Diagnostics.createNodeReader(el,udpMode);
			if (da==null) {
			    Log.recordWithLevel("We want to use Java UDP sockets but they are not available",15,"Factory");
			    da=ProfileRegistry.getInstance().createStreamHandler(el,udpMode);
			}
		}
		else {
			da=ProfileRegistry.getInstance().createStreamHandler(el,udpMode);
			if (da==null){
			    Log.recordWithLevel("We want to use platform UDP sockets but they are not available",15,"Factory");
			    da=Diagnostics.createNodeReader(el,udpMode);
			}
		}
		Log.recordWithLevel("UDP factory is "+da,15,"Factory");
		return da; 
	}
	
	private static boolean initialized;
	private static boolean useJava;
	/**
	 * The choice is made once from the first node passed in and then cached, so later calls ignore
	 * their node. A UseJavaSockets attribute overrides the platform preference.
	 */
	private static boolean useJavaSockets(XmlNodeView el) {
		if (initialized) return useJava;
		useJava=ProfileRegistry.getInstance().isEnabled();
		if (el.needsRawValue("UseJavaSockets")) {
			useJava=XmlAttributes.getBoolean(el, "UseJavaSockets", useJava);
			Log.recordWithLevel("Config says UseJavaSockets="+useJava,15,"Factory");
		}
		initialized=true;
		return useJava;
	}
}
