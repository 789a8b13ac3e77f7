/*
 * Holds a node's attribute map, its child list, and a doctype name and doctype, both initially
 * null.
 */
package prirono.util.xml;

import prirono.collections.util.DoublyLinkedList;
import prirono.collections.util.HashMap;

public final class XmlNodeData {
	
	public final HashMap attributes = new HashMap();
	public DoublyLinkedList children = new DoublyLinkedList();

	public String doctypeName = null;
	
	public XmlDoctype doctype = null;
	
}
