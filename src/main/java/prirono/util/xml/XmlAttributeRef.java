/*
 * Refers to one named attribute of a node view, taking its origin from the view and its
 * description from XmlNodeView.describeAttribute.
 */
package prirono.util.xml;

import prirono.util.Described;
import prirono.util.SourceOrigin;

public class XmlAttributeRef implements Described {

	final XmlNodeView view;
	private final String attributeName;

	XmlAttributeRef(XmlNodeView view, String name) {
		this.view = view;
		attributeName = name;
	}

	public SourceOrigin getDescriptor() {
		return view.getDescriptor();
	}

	public String describe() {
		return XmlNodeView.describeAttribute(view, attributeName);
	}

}
