/*
 * Keeps a set of objects as the keys of a HashMap, each mapped to the same empty-string value, and
 * passes most calls straight to that map.
 */
package prirono.collections.util;

import prirono.MarkerInterfaceB;

public final class ObjectSet implements MutableSet, MarkerInterfaceB {
	
	private final HashMap map;
	
	public ObjectSet(int capacity) {
		map = new HashMap(capacity);
	}

	public ObjectSet() {
		map = new HashMap();
	}
	
	public Object getFirstKey() {
		return map.getFirstKey();
	}

	public boolean addLast(Object obj) {
		// Every stored value is the non-null empty string, so put returns null only for a new key,
		// which tells whether obj was added.
		Object oldValue = map.put(obj,"");
		if (oldValue==null)
			return true;
		else
			return false;
	}
	
	/** Returns true if the key existed.
	 */
	public boolean remove(Object obj) {
		// A present key yields the stored empty string and an absent one null, which separates the
		// two cases.
		Object r = map.remove(obj);
		if (r!=null)
			return true;
		else
			return false;
	}

	/** Returns true if some new items were added. */
	public boolean addAllItems(Collection col) {
		boolean r = false;
		IIterator it = col.iterator();
		while (it.hasNext()) {
			r|= addLast(it.next());
		}
		return r;
	}
	
	public boolean containsKey(Object val) {
		return map.containsKey(val);
	}
	
	public boolean isEmpty() {
		return map.isEmpty();
	}
	
	
	public RemovingIterator mapIterator() {
		return map.iterator();
	}
	
	public int size() {
		return map.size();
	}
	
	@Override
	public int hashCode() {
		return map.hashCode();
	}
	
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ObjectSet))
			return false;
		return map.equals(((ObjectSet)o).map);
	}
	
	public Object[] keys() {
		return map.keys();
	}
	
	public int keys(Object[] dst) {
		return map.keys(dst, 0);
	}

	public IIterator iterator() {
		return mapIterator();
	}
	
}
