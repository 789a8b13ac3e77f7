package prirono;

import java.io.IOException;

/** Creates the channels and selectors of the TCP socket system. */
public abstract class ConnectionFactory {
	/** Scratch arrays for receiving. */
	public static final BufferPool bufferPool = new BufferPool(16384);

	/**
	 * newTransport binds nothing, while openTransport binds only when bind is given. Each method
	 * throws IOException if the channel or selector cannot be opened.
	 */
	public abstract Transport newTransport() throws IOException;

	/** A new channel bound to the local address, if one is given. */
	public abstract Transport openTransport(boolean reuse, IpPort bind) throws IOException;

	/** A server channel bound to the address. */
	public abstract SocketOpener openSocket(IpPort address, boolean reuse) throws IOException;

	public abstract SelectorBase openSelector() throws IOException;
}
