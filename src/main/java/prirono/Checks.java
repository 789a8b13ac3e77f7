/*
 * Runtime assertions: assertTrue logs a FatalException and then throws it, and assertNotNull
 * throws NullPointerException on null.
 */
package prirono;

/** Execution-time assertion and null checks.
 */
public final class Checks {

	public static void assertTrue(boolean statement, String description) {
		if (!statement) {
			FatalException exc = new FatalException(description);
			Log.errorFallback(exc, "Assertion failed", "assert");
			throw exc;
		}
	}
	public static void assertNotNull(Object b) {
		if (b == null) throw new NullPointerException();
	}
	public static void assertNotNull(Object b, String failInfo) {
		if (b == null) throw new NullPointerException(failInfo);
	}
	
	/** Logs a failed assertion without throwing.
	 */
	public static void checkTrue(boolean statement, String description) {
		// Failures are only logged, so execution goes on past a false statement; verify and check
		// both delegate here.
		if (!statement) Log.errorFallback(description, "Assertion failed", "assert");
	}

	public static void verify(boolean statement, String description) {
		checkTrue(statement, description);
	}

	public static void check(boolean statement, String description) {
		checkTrue(statement, description);
	}
}
