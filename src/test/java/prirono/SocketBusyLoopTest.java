/*
 * Checks that after the handlers run, a socket keeps interest only in the ops a handler re-added
 * through addPendingOps, and that onInterestChanged reports each new interest set.
 */
package prirono;

import static org.junit.Assert.*;

import org.junit.Test;

public class SocketBusyLoopTest {

	static final class Sock extends SelectableSocket {
		int told = -1;

		Sock() { super(null); }

		protected void onInterestChanged(int newInterestOps) { told = newInterestOps; }

		public void onEvent(StatusEvent event) {}
	}

	@Test(timeout = 10000)
	public void handlerThatDidNothingLosesItsInterest() {
		final Sock s = new Sock();
		s.setReadHandler(new ReadHandler() {
			public void execute() { s.addPendingOps(4); }
		});
		s.setWriteHandler(new WriteHandler() {
			public void execute() {}
		});
		// Both read (4) and write (8) fire, but only the read handler re-adds 4, so interest
		// becomes 4 and the idle write bit is dropped.
		s.setReadyOps(4 | 8);
		s.runHandlers();
		assertEquals(4, s.getInterestOps());
		assertEquals(4, s.told);

		s.setReadHandler(new ReadHandler() {
			public void execute() {}
		});
		s.setReadyOps(4);
		s.runHandlers();
		assertEquals(0, s.getInterestOps());
		assertEquals(0, s.told);
	}
}
