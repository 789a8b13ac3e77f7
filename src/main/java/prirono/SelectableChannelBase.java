/*
 * Adapts a java.nio channel, which subclasses supply through getChannel, to the selector
 * interface. It sets blocking mode, registers the channel with a selector's underlying java.nio
 * Selector and closes the channel, logging failures instead of throwing them.
 */
package prirono;

import java.io.IOException;
import java.nio.channels.ClosedSelectorException;
import java.nio.channels.spi.AbstractSelectableChannel;

/** Shared code of the java.nio channels. */
public abstract class SelectableChannelBase implements TcpSocketAdapter {
	abstract AbstractSelectableChannel getChannel();

	public void setBlocking(boolean blocking) throws IOException {
		getChannel().configureBlocking(blocking);
	}

	public SelectionEntry open(SelectorBase selector) {
		try {
			// Registers with an interest set of 0, so nothing is selected until interest is set
			// later; the cast requires the selector to be a NioSelectorPoller.
			return new NioSelectionKeyHandle(this, selector, getChannel().register(((NioSelectorPoller) selector).selector, 0));
		} catch (IOException e) {
			Log.recordWithLevel("Cannot register " + this + ": " + e, 15, "nio");
		} catch (ClosedSelectorException e) {
			Log.recordWithLevel("Cannot register " + this + " with a closed selector", 15, "nio");
		}
		// Null tells the caller that registration failed, whether from an IOException or from a
		// closed selector.
		return null;
	}

	public void close() {
		try {
			getChannel().close();
		} catch (IOException e) {
			Log.recordRaw("When closing channel: " + e, null, 138, "nio");
		}
	}
}
