/*
 * Joins DataInput with the ReadableMarker tag and declares no members of its own.
 */
package prirono.util;

public interface InputBuffer extends DataInput, ReadableMarker {
}
