/*
 * isEnabled returns true on every call and reads no state.
 */
package prirono;

final class Formatting {
	static boolean isEnabled() {
		return true;
	}
}
