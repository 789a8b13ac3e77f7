package prirono.util.xml;

import prirono.util.Described;
import prirono.util.SourceOrigin;

public class XmlAttributeRef implements Described {

	final XmlNodeView view;
	private final String attributeName;

	XmlAttributeRef(XmlNodeView limit, String name) {
		view = limit;
		attributeName = name;
	}

	public SourceOrigin getDescriptor() {
		return view.getDescriptor();
	}

	public String describe() {
		return XmlNodeView.describeAttribute(view, attributeName);
	}

}
