package prirono;

import java.io.IOException;

/** A channel that registers with a selector. */
public interface TcpSocketAdapter extends Selectable {
	void setBlocking(boolean blocking) throws IOException;

	/** Registers with the selector, with no interest yet; null if that fails. */
	SelectionEntry open(SelectorBase selector);

	void close();
}
