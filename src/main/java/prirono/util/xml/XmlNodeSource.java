/*
 * Declares one method that supplies an XmlNode; XmlEscaper.toNodeList calls it for non-node
 * elements.
 */
package prirono.util.xml;

public interface XmlNodeSource {
    XmlNode getNode();
}
