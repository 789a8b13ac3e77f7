package prirono;

import prirono.util.xml.XmlNodeView;

/**
 * Holds the UDP buffer sizes read from the configuration and disposes its resources on close.
 */
public final class UdpSocketSource implements ComponentLike {
	
	private final DisposeOnce pool = new DisposeOnce();
	private int[] bufferSizes;
	private boolean closed;

	public UdpSocketSource(XmlNodeView parent, int udpMode) {
		// The sizes are read once, at construction.
		bufferSizes=UdpBufferSizes.readBufferSizes(udpMode,parent);
	}
	
	/**
	 * Marks this closed and disposes its internal resources.
	 */
	public synchronized void close() {
		// Synchronized, so concurrent close calls run one after the other. The flag is set before
		// the pool is disposed.
		this.closed=true;
		pool.dispose();
	}
}
