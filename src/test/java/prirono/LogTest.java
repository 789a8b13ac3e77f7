/*
 * Checks that a masked level is kept out of both the console and the log file while an unmasked
 * one gets through. System.out is routed into a buffer, the configuration is applied, and one
 * record is written at each level and flushed. The finally block restores System.out and the
 * default configuration even if logging throws.
 */
package prirono;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Test;

public class LogTest {
	@Test(timeout = 10000)
	public void configLetsLevelsThroughToConsoleAndFile() throws Exception {
		File file = File.createTempFile("prirono", ".log");
		LogConfig cfg = new LogConfig().setConsoleEnabled(true).setLogPath(file.getPath()).setServerEnabled(false);
		// Only bit 20 is set, and 20 is the level whose record must be absent.
		cfg.mask = 1L << 20;
		ByteArrayOutputStream console = new ByteArrayOutputStream();
		PrintStream out = System.out;
		System.setOut(new PrintStream(console, true, "UTF-8"));
		try {
			Log.applyConfig(cfg);
			Log.recordWithLevel("passes at 15", 15, "LogTest");
			Log.recordWithLevel("masked at 20", 20, "LogTest");
			Log.flush();
		} finally {
			System.setOut(out);
			Log.applyConfig(LogConfig.defaults());
		}
		String inFile = new String(Files.readAllBytes(file.toPath()), "UTF-8");
		file.delete();
		for (String text : new String[] {console.toString("UTF-8"), inFile}) {
			assertTrue(text, text.contains("LogTest: passes at 15"));
			assertFalse(text, text.contains("masked at 20"));
		}
	}
}
