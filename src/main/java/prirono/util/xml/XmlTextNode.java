package prirono.util.xml;

import prirono.collections.util.DoublyLinkedList;
import prirono.collections.util.HashMap;
import prirono.util.Described;

public final class XmlTextNode extends XmlNode {

	public String text;

	public XmlTextNode(final Described origin, final String text) {
		// Text nodes use the fixed name "<pcdata>" and have no attributes or children; a null
		// origin gives no source origin.
		super("<pcdata>", new HashMap(), new DoublyLinkedList(), origin==null ? null : origin.getDescriptor());
		this.text = text;
	}

	@Override
	public String getValue() {
		return text;
	}


}
