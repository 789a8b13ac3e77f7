/*
 * Orders XmlNodeView trees with null first, then by name, text value, attribute count, child
 * count, attribute maps compared as string pairs, and finally child lists compared recursively.
 */
package prirono.util.xml;

import prirono.Checks;
import prirono.collections.util.CollectionComparator;
import prirono.collections.util.Comparators;
import prirono.collections.util.MapComparator;
import prirono.collections.util.ObjectComparator;

public class XmlNodeComparator implements ObjectComparator {
	
	XmlNodeComparator() { }
	
	private final ObjectComparator attributeComparator =
		new MapComparator(Comparators.STRING_VALUE_ORDER, Comparators.STRING_VALUE_ORDER);
	/**
	 * CollectionComparator receives this comparator, so child lists are compared by the same rules
	 * all the way down.
	 */
	private final ObjectComparator childComparator =
		new CollectionComparator(this);
	
	public int compare(final Object o1, final Object o2) {
		if (o1==o2)	return 0;
		if (o1==null) return -1;
		if (o2==null) return 1;
		final XmlNodeView node1 = (XmlNodeView)o1, node2 = (XmlNodeView)o2;
		// Names are expected to be interned; different references with equal text fail an
		// assertion.
		if (node1.getName()!=node2.getName()) {
			final int dif = Comparators.STRING_VALUE_ORDER.compare(node1.getName(), node2.getName());
			if (dif!=0)
				return dif;
			else
				Checks.assertTrue(false, "XmlNode names not properly interned!");
		}
		if (node1.getValue()!=node2.getValue()) {
			final int dif = Comparators.STRING_VALUE_ORDER.compare(node1.getValue(), node2.getValue());
			if (dif!=0)	return dif;
		}
		// Counts decide before contents, so two attributes against three gives -1 without
		// comparing the maps.
		int dif = node1.getAttributeMap().size()-node2.getAttributeMap().size();
		if (dif!=0) return dif;
		dif = node1.childCount() - node2.childCount();
		if (dif!=0) return dif;
		dif = attributeComparator.compare(node1.getAttributeMap(), node2.getAttributeMap());
		if (dif!=0) return dif;
		return childComparator.compare(node1.getChildCollection(), node2.getChildCollection());}

}
