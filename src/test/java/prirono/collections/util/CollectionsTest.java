/*
 * Unit checks for the custom collections: ArrayMap put, get and remove; first-value access on a
 * circular array list and a doubly linked list; the iterator past the end; equality and hash codes
 * independent of capacity; and a linked list appending itself.
 */
package prirono.collections.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.NoSuchElementException;

import org.junit.Test;

public class CollectionsTest {
	@Test(timeout = 10000)
	public void arrayMapPutReplacesValueOfKey() {
		ArrayMap map = new ArrayMap();
		assertNull(map.put("k", "1"));
		assertEquals("1", map.put("k", "2"));
		assertEquals(1, map.size());
		assertEquals("2", map.get("k"));
		assertEquals("2", map.remove("k"));
		assertTrue(map.isEmpty());
	}

	@Test(timeout = 10000)
	public void firstValueIsFirstElement() {
		CircularArrayList array = new CircularArrayList(new Object[] {"a", "b", "c"}, true);
		DoublyLinkedList linked = new DoublyLinkedList();
		linked.addAllItems(array);
		assertEquals("a", array.getFirstValue());
		assertEquals("a", linked.getFirstValue());
	}

	@Test(timeout = 10000, expected = NoSuchElementException.class)
	public void iteratorThrowsAfterLastElement() {
		IndexedIterator it = new CircularArrayList(new Object[] {"a"}, true).listIterator();
		assertEquals("a", it.next());
		it.next();
	}

	@Test(timeout = 10000)
	public void equalArrayListsHaveEqualHashCodes() {
		// Different capacities, with elements added from opposite ends, so equality and hashCode
		// must depend only on element order, not on capacity or where the circular array starts.
		CircularArrayList small = new CircularArrayList(2), large = new CircularArrayList(40);
		small.addLast("a");
		small.addLast("b");
		large.addLast("b");
		large.addFirst("a");
		assertEquals(small, large);
		assertEquals(small.hashCode(), large.hashCode());
	}

	@Test(timeout = 10000)
	public void linkedListAppendsItself() {
		DoublyLinkedList list = new DoublyLinkedList();
		list.addLast("a");
		list.addLast("b");
		// Appending a list to itself copies its two elements once instead of looping, giving four.
		assertTrue(list.appendList(list));
		assertEquals("{a,b,a,b}", list.toString());
	}
}
