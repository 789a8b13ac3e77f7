/*
 * Final class with no members.
 */
package prirono;

public final class EmptyHolder {
}
