/*
 * Checks that a state summary can be built on the running JVM and mentions heap usage. It also
 * checks that logException writes the exception's class and message followed by a stack frame from
 * this test class.
 */
package prirono.diagnostics;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import prirono.util.CharArrayBuilder;

public class DiagnosticsTest {
	@Test(timeout = 10000)
	public void startsOnThisJvm() {
		String summary = Diagnostics.getStateSummary();
		assertTrue(summary, summary.contains("jdk: heap.used="));
		CharArrayBuilder b = new CharArrayBuilder();
		Diagnostics.logException(b, new IllegalStateException("probe"));
		assertTrue(b.toString(), b.toString().contains("IllegalStateException: probe\n\tat prirono.diagnostics.DiagnosticsTest"));
	}
}
