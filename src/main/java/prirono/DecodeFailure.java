/*
 * Checked exception carrying no message or fields of its own.
 */
package prirono;

public final class DecodeFailure extends Exception {
}
