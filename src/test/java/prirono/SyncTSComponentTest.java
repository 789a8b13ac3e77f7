/*
 * Checks the task scheduling of a component. Twenty tasks offered from the test thread must run in
 * offer order on a single WorkerThread. Delayed tasks must fire no earlier than their delay, and a
 * cancelled one must never run.
 */
package prirono;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class SyncTSComponentTest {

	@Test(timeout = 10000)
	public void offeredTasksRunInOrderOnTheComponentThread() throws Exception {
		SyncTSComponent c = SyncTSComponent.create(null, "order", 0);
		final List order = new ArrayList();
		final List threads = new ArrayList();
		final CountDownLatch done = new CountDownLatch(20);
		for (int i = 0; i < 20; i++) {
			final Integer n = Integer.valueOf(i);
			assertTrue(c.scheduleFromAnyThread(new Runnable() {
				public void run() {
					order.add(n);
					threads.add(Thread.currentThread());
					done.countDown();
				}
			}));
		}
		assertTrue(done.await(5, TimeUnit.SECONDS));
		for (int i = 0; i < 20; i++) {
			assertEquals(i, ((Integer) order.get(i)).intValue());
			// Every task ran on the same thread as the first one.
			assertSame(threads.get(0), threads.get(i));
		}
		assertTrue(threads.get(0) instanceof WorkerThread);
		assertNotSame(Thread.currentThread(), threads.get(0));
		c.shutdown();
	}

	@Test(timeout = 10000)
	public void delayedTaskFiresAndCancelledOneDoesNot() throws Exception {
		final SyncTSComponent c = SyncTSComponent.create(null, "timer", 0);
		final CountDownLatch fired = new CountDownLatch(1);
		final CountDownLatch later = new CountDownLatch(1);
		final boolean[] cancelledRan = new boolean[1];
		final long start = System.currentTimeMillis();
		final Runnable cancelled = new Runnable() {
			public void run() { cancelledRan[0] = true; }
		};
		c.scheduleFromAnyThread(new Runnable() {
			public void run() {
				// The timers are set from the component thread, and cancel runs in the same task
				// before any timer can fire, so it must return true.
				c.scheduleAfter(100, new Runnable() {
					public void run() { fired.countDown(); }
				});
				c.scheduleAfter(100, cancelled);
				c.scheduleAfter(300, new Runnable() {
					public void run() { later.countDown(); }
				});
				assertTrue(c.cancel(cancelled));
			}
		});
		// Waiting for the 300 ms timer leaves time for the cancelled 100 ms task to have run if
		// cancel had not removed it.
		assertTrue(fired.await(5, TimeUnit.SECONDS));
		assertTrue(System.currentTimeMillis() - start >= 100);
		assertTrue(later.await(5, TimeUnit.SECONDS));
		assertFalse(cancelledRan[0]);
		c.shutdown();
	}
}
