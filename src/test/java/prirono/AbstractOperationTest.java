/*
 * Tests how AbstractOperation shuts down parents and children. Shutting down a parent stops its
 * children with the same code and runs offered tasks once. A child started with a callback either
 * fails the parent with its code or runs the success callback, depending on its shutdown code.
 */
package prirono;

import static org.junit.Assert.*;

import org.junit.Test;

public class AbstractOperationTest {

	static class Op extends AbstractOperation {
		StartableTask child;
		Runnable onSuccess;

		Op() { super(null); }

		protected void onStart() {
			if (child != null) startWithCallback(child, onSuccess);
		}
	}

	/**
	 * Records how often it ran and the code of the watched operation at that moment.
	 */
	static class Counter implements Runnable {
		int runs;
		int code;
		final OperationStatus of;

		Counter(OperationStatus of) { this.of = of; }

		public void run() {
			runs++;
			code = of.getCode();
		}
	}

	@Test(timeout = 10000)
	public void shutdownStopsChildrenAndRunsCompletionTasksOnce() {
		Op parent = new Op();
		Op child = new Op();
		parent.start();
		child.start();
		parent.addChild(child);
		Counter done = new Counter(parent);
		parent.offer(done);

		assertTrue(parent.shutdown(40004));
		// The second shutdown returns false and leaves code 40004 in place.
		assertFalse(parent.shutdown(40029));

		assertTrue(child.isShutdown());
		assertEquals(40004, child.getCode());
		assertEquals(1, done.runs);
		assertEquals(40004, done.code);
		assertTrue(parent.isClosed());
	}

	@Test(timeout = 10000)
	public void essentialChildFailureFailsParent() {
		Op parent = new Op();
		parent.child = new Op();
		Counter success = new Counter(parent);
		parent.onSuccess = success;
		parent.start();

		((Op) parent.child).shutdown(40015);

		assertEquals(0, success.runs);
		assertTrue(parent.isShutdown());
		assertEquals(40015, parent.getCode());
	}

	@Test(timeout = 10000)
	public void essentialChildSuccessRunsHandler() {
		Op parent = new Op();
		parent.child = new Op();
		Counter success = new Counter(parent);
		parent.onSuccess = success;
		parent.start();

		((Op) parent.child).shutdown(40001);

		// Code 40001 counts as success here: the callback runs once and the parent stays running,
		// unlike with 40015 above.
		assertEquals(1, success.runs);
		assertTrue(parent.isRunning());
	}
}
