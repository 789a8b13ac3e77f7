/*
 * Wraps an XmlNode in a view that forwards name, attributes, value and origin to it but keeps its
 * own list of children. That list is built on the first request by wrapping each child of the
 * wrapped node, so a tree is wrapped level by level as it is walked.
 */
package prirono.util.xml;

import prirono.collections.util.CircularArrayList;
import prirono.collections.util.IIterator;
import prirono.collections.util.IMapIterator;
import prirono.collections.util.IndexedCollection;
import prirono.collections.util.MapCollection;
import prirono.util.SourceOrigin;

public final class XmlNodeViewWrapper extends XmlNodeView {

	private XmlNodeView wrapped;
	private CircularArrayList cachedChildren;

	XmlNodeViewWrapper(XmlNodeView wrap) {	wrapped = wrap;	}

	static XmlNodeView wrap(final XmlNodeView toWrap) {
		// Only XmlNode instances are wrapped; any other view is returned unchanged.
		return toWrap instanceof XmlNode ? new XmlNodeViewWrapper(toWrap) : toWrap;
	}

	@Override
	public MapCollection getAttributeMap() {
		return wrapped.getAttributeMap();
	}

	@Override
	public IMapIterator attributeEntryIterator() {
		return wrapped.attributeEntryIterator();
	}

	@Override
	public String getName() {
		return wrapped.getName();
	}

	@Override
	public void onNameChecked(final boolean allowRepeat) {
		wrapped.onNameChecked(allowRepeat);
	}

	public String expandWithDefault(String attribName, String defaultValue) {
		return wrapped.expandWithDefault(attribName, defaultValue);
	}

	public boolean hasAttribute(String attribName) {
		return wrapped.hasAttribute(attribName);
	}

	public SourceOrigin getDescriptor() {
		return wrapped.getDescriptor();
	}

	@Override
	public String getValue() {
		return wrapped.getValue();
	}

	// children are wrapped lazily and cached on first access
	@Override
	public IndexedCollection getChildCollection() {
		// The cache is filled only once, so children added to or removed from the wrapped node
		// afterwards are not seen here.
		if (cachedChildren==null) {
			final IndexedCollection children = wrapped.getChildCollection();
			final CircularArrayList myChildren = new CircularArrayList(children.size());
			for (IIterator it=children.iterator(); it.hasNext();)
				myChildren.addLast(wrap((XmlNodeView)it.next()));
			cachedChildren = myChildren;
		}
		return cachedChildren;
	}

}
