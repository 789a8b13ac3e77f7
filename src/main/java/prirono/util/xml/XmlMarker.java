/*
 * Declares an empty interface with no methods.
 */
package prirono.util.xml;

public interface XmlMarker {
}
