/*
 * Declares an unchecked exception type that adds no members of its own.
 */
package prirono;

public final class AbortException extends RuntimeException {

}
