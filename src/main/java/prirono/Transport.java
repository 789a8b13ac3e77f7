package prirono;

import java.io.IOException;

import prirono.util.DataInput;
import prirono.util.OctoBuffer;

/** A stream channel that connects, sends and receives. */
public interface Transport extends TcpSocketAdapter {
	/**
	 * A connect can stay pending; isReady completes it.
	 */
	boolean connect(IpPort to) throws IOException;

	/** Sends from the input and consumes what was sent. */
	int write(DataInput input) throws IOException;

	/** Receives at most max bytes; -1 at end of stream. */
	int read(OctoBuffer buffer, int max) throws IOException;

	/** Completes a pending connect. */
	boolean isReady() throws IOException;

	/** Shuts down output. */
	void flush() throws IOException;

	IpPort getAddress();

	IpPort getLocalAddress();

	void bind(IpPort local) throws IOException;

	void setReuseAddress(boolean reuse);
}
