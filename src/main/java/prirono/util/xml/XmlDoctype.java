/*
 * Declares an empty final class with no fields or methods.
 */
package prirono.util.xml;

public final class XmlDoctype {
}
