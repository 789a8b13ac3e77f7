/*
 * Steps through an array by index; current returns the element the last next returned, so it needs
 * a prior next.
 */
package prirono.collections.util;

public class ArrayIterator implements IIterator {
	private final Object[] items;
	private int idx;
	
	public ArrayIterator(Object[] a) {
		items = a;idx=0;
	}
	final public boolean hasNext() {
		if (idx<items.length) return true; return false;
	}
	final public Object next() {
		return items[idx++];
	}
	final public Object current() {
		return items[idx-1];
	}
	final public int size() {
		return items.length;
	}
}
