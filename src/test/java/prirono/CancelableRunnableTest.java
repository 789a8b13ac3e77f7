/*
 * Checks that scheduling a CancelableRunnable twice on the component's thread runs it only once
 * within half a second.
 */
package prirono;

import static org.junit.Assert.*;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class CancelableRunnableTest {

	@Test(timeout = 10000)
	public void scheduledTwiceRunsOnce() throws Exception {
		SyncTSComponent c = SyncTSComponent.create(null, "cancelable", 0);
		final CountDownLatch ran = new CountDownLatch(2);
		final CancelableRunnable task = new CancelableRunnable(new ShutdownBase(c), 50) {
			protected void execute() { ran.countDown(); }
		};
		c.scheduleFromAnyThread(new Runnable() {
			public void run() {
				task.schedule();
				task.schedule();
			}
		});
		// The latch starts at 2, so await times out after a single run and the count stays at 1.
		assertFalse(ran.await(500, TimeUnit.MILLISECONDS));
		assertEquals(1, ran.getCount());
		c.shutdown();
	}
}
