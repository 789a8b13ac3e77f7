/*
 * Immutable holder of a single name string, set through a package-private constructor.
 */
package prirono;

public final class NamedTag {
    final String name;

    NamedTag(String name) { this.name = name; }
}
