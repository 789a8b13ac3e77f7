package prirono;

import prirono.util.XmlAttributes;
import prirono.util.xml.XmlNodeView;

/**
 * This class reads the UDP socket buffer sizes from the XML.
 */
public final class UdpBufferSizes {
	/**
	 * Returns the send and receive buffer sizes from the configuration node.
	 * Missing values get defaults that depend on the UDP mode.
	 */
	public static int[] readBufferSizes(int udpMode,XmlNodeView config) {
		int[] ps=new int[2];
		final int defaultSend=-1;
		ps[0]=XmlAttributes.getInt(config,"UdpSendBuffer",defaultSend);
		final int defaultReceive=-1;
		ps[1]=XmlAttributes.getInt(config,"UdpRecvBuffer",defaultReceive);
		// -1 marks a missing attribute, so an explicit -1 also gets the default. Mode 1 uses 64
		// KiB send and 128 KiB receive; other modes use 5 MiB for both.
		if (udpMode==1) {
			if (ps[0]==defaultSend)    ps[0]=65536;
			if (ps[1]==defaultReceive) ps[1]=131072;
		}
		else {
			if (ps[0]==defaultSend)    ps[0]=5242880;
			if (ps[1]==defaultReceive) ps[1]=5242880;
		}
		return ps;
	}
	
}
