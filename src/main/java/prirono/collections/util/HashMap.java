package prirono.collections.util;

import java.util.NoSuchElementException;

import prirono.Checks;
import prirono.Log;
import prirono.MarkerInterfaceB;
import prirono.util.CharArrayBuilder;
import prirono.util.CommonUtil;

/**
 * Not synchronized.
 * 
 * Null keys are stored through a NULL_KEY substitute.
 * 
 */
public final class HashMap implements ObjectMap, MarkerInterfaceB {

	/**
	 * Private sentinel stored in place of a null key so hashing and equals never see null.
	 */
	private static final Object NULL_KEY = new NullMarker();

	private final float loadFactor;

	private int capacity;

	private int modCount = 0;

	volatile HashMapEntry[] table;

	volatile int size = 0;
	
	/**
	 * Order-independent hash: each put XORs the key hash in and each remove XORs it out again.
	 */
	volatile int hash = 0x101010; // hash of an empty map

	// ----------------------------------------------------------------
	//
	// Constructors
	//
	// ----------------------------------------------------------------

	public HashMap(int initialCapacity, float loadFactor) {
		// Capacity is the entry count that triggers growth, not the table length.
		this.capacity = Math.max(initialCapacity, 1);
		this.loadFactor = loadFactor;
		// Example: capacity 13 at 0.75 gives 17 | 1 = 17 slots.
		table = new HashMapEntry[computeCapacity(capacity, loadFactor)];
	}

	public HashMap(int initialCapacity) {
		this(initialCapacity, 0.75F);
	}

	public HashMap() {
		this(13, 0.75F);
	}

	public HashMap(HashMap map) {
		// Copy keeps the source's table length, so stored hashes map to the same buckets and need
		// no rehash.
		this(map.size, map.loadFactor);
		this.hash = map.hash;
		this.size = map.size;
		HashMapEntry[] srctable = map.table;
		for (int i = 0; i < srctable.length; i++) {
			HashMapEntry entry = srctable[i];
			while (entry != null) {
				// Chains are rebuilt by prepending, so entries within a bucket come out in reverse
				// order.
				int idx = indexFor(entry.hash);
				table[idx] = new HashMapEntry(entry.key, entry.hash, entry.value, table[idx]);
				entry = entry.next;
			}
		}
	}

	public HashMap(IMapIterator it) {
		this(it.size());
		while (it.hasNext())
			put(it.next(), it.currentValue());
	}

	public HashMap(MapCollection other) {
		this(other.mapIterator());
	}

	/**
	 * Computes the table length for the given capacity and load factor.
	 * The result is never smaller than the capacity and always odd.
	 */
	private final static int computeCapacity(int capacity, float loadfactor) {
		// Example: capacity 4 at 0.75 gives 5; capacity 8 gives 10 | 1 = 11. Odd lengths spread
		// keys better under modulo.
		return Math.max((int) (capacity / loadfactor), capacity) | 1;
	}

	/**
	 * Diagnostic walk: reports cycles, null keys, key hashes that changed after insertion, and
	 * size mismatches.
	 */
	public boolean checkHashcodes() {
		boolean wasOk = true;
		int capacity = table.length;
		int count = 0;
		for (int i = 0; i < capacity; i++) {
			HashMapEntry entry = table[i];
			while (entry != null) {
				// A count above size means a chain loops back on itself; stopping here avoids an
				// endless loop.
				if (count > size) {
					Log.recordWithLevel("Detected loop in the linked list. Seen " + count + " elements, but map got " + size + "\n" + "In map entry " + i + " of " + capacity, 5, "HashMap");
					return false;
				}
				if (entry.key == null) {
					Log.recordWithLevel("Key is null in hashmap: " + entry + " with old hashcode 0x" + Integer.toHexString(entry.hash), 5, "HashMap");
					return false;
				}
				int currentHash = entry.key.hashCode();
				if (entry.hash != currentHash) {
					Log.recordWithLevel("Hashcode of key " + entry.key + " in hashmap changed from 0x" + Integer.toHexString(entry.hash) + " to 0x" + Integer.toHexString(currentHash), 5, "HashMap");
					return false;
				}
				count += 1;
				entry = entry.next;
			}
		}

		if (count != size) {
			Log.recordWithLevel("Number of keys " + size + " but found " + count, 5, "HashMap");
			wasOk = false;
		}
		return wasOk;
	}

	/**
	 * Returns the capacity.
	 */
	public int capacity() {
		return capacity;
	}

	public int size() {
		return size;
	}

	public boolean isEmpty() {
		if (size() == 0)
			return true;
		return false;
	}

	private Object maskNull(Object key) {
		return key == null ? NULL_KEY : key;
	}

	private Object unmaskNull(Object key) {
		return key == NULL_KEY ? null : key;
	}

	private int indexFor(int h) {
		// Java % can be negative for negative hashes; adding the length maps the result into
		// 0..length-1.
		h %= table.length;
		if(h<0)
			 h+=table.length;
		return h;
	}

	/**
	 * Table-order successor: rest of the chain first, then the head of the next non-empty bucket.
	 */
	private HashMapEntry nextEntry(HashMapEntry entry) {
		if (entry == null)
			return null;
		if (entry.next != null)
			return entry.next;
		for (int i = indexFor(entry.hash) + 1; i < table.length; i += 1)
			if (table[i] != null)
				return table[i];
		return null;
	}

	private HashMapEntry firstEntry() {
		// Short-circuits the empty map so the full table scan is skipped.
		if (size == 0)
			return null;
		for (int i = 0; i < table.length; i += 1)
			if (table[i] != null)
				return table[i];
		return null;
	}

	/** First key in table order */
	public Object getFirstKey() {
		HashMapEntry entry = firstEntry();
		if (entry == null)
			throw new NoSuchElementException();
		Object key = unmaskNull(entry.key);
		return key;
	}

	/** First value in table order */
	public Object getFirstValue() {
		HashMapEntry entry = firstEntry();
		if (entry == null)
			throw new NoSuchElementException();
		return entry.value;
	}

	private HashMapEntry randomEntry() {
		// The second pass wraps to index 0, so any non-empty map yields an entry.
		int startix = CommonUtil.RANDOM.nextInt(table.length);
		HashMapEntry entry = null;
		for (int l = 0; l < 2 && entry == null; l++) { // search at most twice around 
			for (int i = startix; i < table.length; i++) {
				if (table[i] != null) {
					entry = table[i];
					break;
				}
			}
			startix = 0;
		}
		if (entry == null)
			throw new NoSuchElementException();
		int ilen = 0;
		// -- count the length of the bucket
		for (HashMapEntry e1 = entry; e1 != null; e1 = e1.next)
			ilen += 1;
		// Bucket choice is uniform but keys in longer chains are less likely each, so the pick is
		// not uniform over keys.
		int ienum = CommonUtil.RANDOM.nextInt(ilen); // get a number up to this length
		for (int i = 0; i < ienum; i++)
			entry = entry.next; // walk to the chosen entry of the bucket
		return entry;
	}

	/** Random key */
	public Object getRandomKey() {
		return unmaskNull(randomEntry().key);
	}

	/**
	 * Returns n consecutive keys in table order from a random start, wrapping to the first entry;
	 * n is clamped to 0..size, so no key repeats.
	 */
	public Collection getRandomKeys(int n) {
		if (n > size)
			n = size;
		if (n < 0)
			n = 0;
		CircularArrayList list = new CircularArrayList(n);
		if (n == 0)
			return list;
		HashMapEntry entry = randomEntry();
		for (int i = 0; i < n; i++) {
			list.addLast(unmaskNull(entry.key));
			entry = nextEntry(entry);
			if (entry == null)
				entry = firstEntry();
		}
		return list;
	}

	/** 
	 * Rehashes the contents of this map into a new table for the
	 * given capacity (at least 4).
	 */
	private void resize(int newCapacity) {
		// -- Setup a new capacitymax for this new table
		this.capacity = Math.max(4, newCapacity);
		// Iterators compare this counter and fail once the table is replaced.
		modCount += 1; // invalidate iterators!
		// -- get a reference to the old table
		HashMapEntry[] oldTable = table;
		// -- Create a new table for the new capacity, size does not change here
		table = new HashMapEntry[computeCapacity(capacity, loadFactor)];
		// -- put objects in the new table
		for (int i = 0; i < oldTable.length; i += 1) {
			HashMapEntry entry = oldTable[i];
			while (entry != null) {
				HashMapEntry next = entry.next;
				// Index must use the new table length, which is why table is reassigned before
				// this loop.
				int x = indexFor(entry.hash);
				entry.next = table[x];
				table[x] = entry;
				entry = next;
			}
		}
	}

	/** Grows the capacity of the map by half. */
	public void rehash() {
		// Example: capacity 13 grows to 19; capacity 1 gives 1, but resize raises it to at least
		// 4.
		resize(3 * capacity / 2);
	}

	/** Prepare this map to store a number of additional entries. The map may get bigger than strictly
	 * necessary but not smaller.
	 */
	public void capacityCheck(int newElements) {
		// Growth is at least half again, so repeated small additions do not resize each time.
		if (size + newElements > capacity)
			resize(Math.max(size + newElements, 3 * capacity / 2));
	}

	/** Restricts the capacity to the minimal possible
	 * (which is a capacity representing the current size)
	 */
	public void trim() {
		if (capacity() <= 4)
			return;
		// May still keep a table larger than the entries need, since resize never goes below 4.
		resize(size());
	}

	public boolean containsKey(Object key) {
		// -- empty map
		if (isEmpty())
			return false;
		key = maskNull(key);
		int hash = key.hashCode();
		int i = indexFor(hash);
		HashMapEntry entry = table[i];
		while (entry != null) {
			// Comparing the stored hash first skips most equals calls.
			if (hash == entry.hash && (key == entry.key || key.equals(entry.key)))
				return true;
			entry = entry.next;
		}
		return false;
	}

	/** Check if the map contains all keys in the collection */
	public boolean containsAllKeys(Collection col) {
		IIterator it = col.iterator();
		while (it.hasNext())
			if (!containsKey(it.next()))
				return false;
		return true;
	}

	/**
	 * Returns <tt>true</tt> if this map maps one or more keys to the
	 * specified value.
	 *
	 * @param value value whose presence in this map is to be tested.
	 * @return <tt>true</tt> if this map maps one or more keys to the
	 *         specified value.
	 */
	public boolean containsValue(Object value) {
		// -- empty map
		if (isEmpty())
			return false;
		int len = table.length;
		if (value == null) {
			for (int i = 0; i < len; i += 1) {
				HashMapEntry entry = table[i];
				while (entry != null) {
					if (entry.value == null)
						return true;
					entry = entry.next;
				}
			}
			return false;
		}
		for (int i = 0; i < len; i += 1) {
			HashMapEntry entry = table[i];
			while (entry != null) {
				if (value == entry.value || value.equals(entry.value))
					return true;
				entry = entry.next;
			}
		}
		return false;
	}

	/**
	 * Returns the stored key that equals the given key (by .equals()), or null.
	 */
	public Object getKey(Object key) {
		// A null key returns null directly and never looks up the NULL_KEY entry.
		if (key == null)
			return null;
		int hash = key.hashCode();
		int i = indexFor(hash);
		HashMapEntry entry = table[i];
		while (entry != null) {
			if (hash == entry.hash && (key == entry.key || key.equals(entry.key)))
				return unmaskNull(entry.key);
			entry = entry.next;
		}
		return null;
	}

	/**
	 * Returns the value to which the specified key is mapped,
	 * or {@code null} if this map contains no mapping for the key.
	 * Observe that even when null is returned, it may be that a mapping for key is present in this map.
	 */
	public Object get(Object key) {
		// get cannot tell a missing key from one mapped to null; use containsKey for that.
		key = maskNull(key);
		int hash = key.hashCode();
		int i = indexFor(hash);
		HashMapEntry entry = table[i];
		while (entry != null) {
			if (hash == entry.hash && (key == entry.key || key.equals(entry.key)))
				return entry.value;
			entry = entry.next;
		}
		return null;
	}

	/** Put a value into the hash map.
	 *
	 * If the map previously contained a mapping for the key, the old
	 * value is replaced and its value returned.
	 */
	public Object put(Object key, Object value) {
		// Masking before hashing lets a null key be stored and looked up like any other.
		key = maskNull(key);
		int hash = key.hashCode();
		int i = indexFor(hash);
		// -- Overwrite a current value
		for (HashMapEntry e = table[i]; e != null; e = e.next) {
			// Replacing a value leaves size, modCount and the map hash unchanged, so iterators
			// stay valid.
			if (hash == e.hash && (key == e.key || key.equals(e.key))) {
				Object oldValue = e.value;
				e.value = value;
				return oldValue;
			}
		}
		// -- insert a new value into this map
		modCount += 1;
		size += 1;
		// -- Place hashvalue into table, table[i] may be null
		table[i] = new HashMapEntry(key, hash, value, table[i]);
		this.hash ^= hash;
		// Grows only after the insert, once size passes capacity.
		if (size > capacity)
			rehash();
		return null;
	}

	/** Puts the value only if the key is absent, otherwise returns the current value. */
	public Object putWeak(Object key, Object value) {
		// Does two lookups; a stored null value is returned as null just like a missing key.
		if (!containsKey(key))
			return put(key, value);
		return get(key);
	}

	/**
	 * Copies all of the mappings from the specified map to this map.
	 * The effect of this call is equivalent to that
	 * of calling {@link #put(Object, Object) put(k, v)} with the
	 * same key and value for each mapping that the specified
	 * map.
	 *
	 * @param m map in which to put these values
	 */
	public void putAll(MapCollection m) {
		// -- share test
		if (m == null || m.isEmpty() || this == m)
			return;
		// -- make space
		capacityCheck(Math.max(0, m.size() - size));
		// -- put all elements in
		IMapIterator it = m.mapIterator();
		while (it.hasNext()) {
			put(it.next(), it.currentValue());
		}
	}

	/**
	 * Copies all of the mappings from the specified map to this map.
	 * The effect of this call is equivalent to that
	 * of calling {@link #putWeak(Object, Object) putWeak(k, v)} with the
	 * same key and value for each mapping that the specified
	 * map.
	 *
	 * @param m map in which to put these values
	 */
	public void putAllWeak(MapCollection m) {
		IMapIterator it = m.mapIterator();
		while (it.hasNext()) {
			Object k = it.next();
			Object v = it.currentValue();
			putWeak(k, v);
		}
	}

	/**
	 * Removes the mapping for the specified key from this map if present.
	 *
	 * @param  key key whose mapping is to be removed from the map
	 * @return the previous value associated with <tt>key</tt>, or
	 *         <tt>null</tt> if there was no mapping for <tt>key</tt>.
	 *         (A <tt>null</tt> return can also indicate that the map
	 *         previously associated <tt>null</tt> with <tt>key</tt>.)
	 */
	public Object remove(Object key) {
		key = maskNull(key);
		int hash = key.hashCode();
		int i = indexFor(hash);
		HashMapEntry prev = table[i];
		HashMapEntry entry = prev;
		while (entry != null) {
			if (hash == entry.hash && (key == entry.key || key.equals(entry.key))) {
				if (prev == entry)
					table[i] = entry.next;
				else
					prev.next = entry.next;
				modCount += 1;
				size -= 1;
				Object oldValue = entry.value;
				// Removing the key hash again restores the XOR-based map hash.
				this.hash ^= entry.hash;
				return oldValue;
			}
			prev = entry;
			entry = entry.next;
		}
		return null;
	}

	/** Remove all the keys from the map */
	public void removeAll(Collection col) {
		IIterator it = col.iterator();
		while (it.hasNext())
			remove(it.next());
	}

	/** Removes a value from the map. Does not warn if multiple entries of the value exist. */
	public boolean removeValue(Object value) {
		for (int i = 0; i < table.length; i++) {
			HashMapEntry entry = table[i];
			while (entry != null) {
				if (value == entry.value || (value != null && value.equals(entry.value))) {
					// Restarts the lookup by key; only the first matching value is removed.
					remove(entry.key); // don't do anything smarter at this point
					return true;
				}
				entry = entry.next;
			}
		}
		return false;
	}

	/**
	 * Removes all of the mappings from this map.
	 * The map will be empty after this call returns.
	 */
	public void clear() {
		if (size == 0)
			return;
		for (int i = 0; i < table.length; i += 1)
			table[i] = null;
		// Resets to the empty-map hash so an emptied map equals a new one.
		hash = 0x101010;
		modCount += 1;
		size = 0;
	}

	public int keys(Object[] a, int offset) {
		int len = table.length;
		int count = offset;
		for (int i = 0; i < len; i += 1) {
			HashMapEntry entry = table[i];
			while (entry != null) {
				a[count++] = unmaskNull(entry.key);
				entry = entry.next;
			}
		}
		// A mismatch between walked entries and size means the map changed during the walk.
		if (size != (count - offset))
			Checks.assertTrue(false, "Probably concurrent error in hashmap. Size " + size + ", but found " + count);
		// Returns size, not the walked count; the array must hold offset + size slots.
		return size;
	}

	/**
	 * Copies the keys of this map into the array and returns the size.
	 */
	public int keys(Object[] a) {
		return keys(a, 0);
	}

	public Object[] keys() {
		Object[] a = new Object[size];
		keys(a, 0);
		return a;
	}

	public int values(Object[] a, int offset) {
		int len = table.length;
		int count = offset;
		for (int i = 0; i < len; i += 1) {
			HashMapEntry entry = table[i];
			while (entry != null) {
				a[count++] = entry.value;
				entry = entry.next;
			}
		}
		if (size != (count - offset))
			Checks.assertTrue(false, "Probably concurrent error in hashmap. Expected " + size + " was " + (count - offset));
		return size;
	}

	public int values(Object[] a) {
		return values(a, 0);
	}

	public Object[] values() {
		Object[] a = new Object[size];
		values(a, 0);
		return a;
	}

	/**
	 * Returns a compact map for zero or one entries, otherwise this map.
	 */
	public MapCollection fixMap() {
		if (size == 0)
			return MapCollection.EMPTY;
		if (size == 1) {
			HashMapEntry entry = firstEntry();
			return new SingleEntryMap(unmaskNull(entry.key), entry.value);
		}
		return this;
	}

	/**
	 * {key=value,key2=value2}
	 */
	@Override
	public String toString() {
		// Starting buffer size is only an estimate; the builder is expected to grow past it.
		int max = 8 + size * 4 * 2;
		CharArrayBuilder str = new CharArrayBuilder(max);
		int len = table.length;
		if (size == 0)
			return "{}";
		str.putChar('{');
		for (int i = 0; i < len; i += 1) {
			HashMapEntry entry = table[i];
			while (entry != null) {
				str.appendObject(entry.key);
				str.appendChar('=');
				str.appendObject(entry.value);
				str.appendChar(',');
				entry = entry.next;
			}
		}
		// Drops the trailing comma written after the last entry.
		str.removeLast(1);
		str.putChar('}');
		return str.toString();
	}

	@Override
	public int hashCode() {
		return hash;
	}

	@Override
	public boolean equals(Object o) {
		if (o == null || !(o instanceof HashMap))
			return false;
		if (this == o)
			return true;
		HashMap map2 = (HashMap) o;
		// Equal contents imply equal XOR hashes and sizes, so these cheap checks can reject first.
		if (hash != map2.hash)
			return false;
		if (size != map2.size)
			return false;
		for (int i = 0; i < table.length; i++) {
			HashMapEntry entry1 = table[i];
			while (entry1 != null) {
				// Looks up in map2's own table, since the two tables may differ in length.
				HashMapEntry entry2 = map2.table[map2.indexFor(entry1.hash)];
				boolean noComparison = true;
				while (entry2 != null) {
					if (!(entry1.hash == entry2.hash && (entry1.key == entry2.key || entry1.key.equals(entry2.key)))) {
						entry2 = entry2.next;
						continue; // continue looping
					}
					if (!(entry1.value == entry2.value || (entry1.value != null && entry1.value.equals(entry2.value))))
						return false;
					// Advances entry1 only after a match; without a match the method returns
					// false.
					entry1 = entry1.next;
					noComparison = false;
					break;
				}
				// -- no candidate exists equal to this one, can therefore abort now
				if (noComparison)
					return false;
			}
		}
		return true;
	}

	// ----------------------------------------------------------------
	//
	// Iterators
	//
	// ----------------------------------------------------------------

	public RemovingMapIterator mapIterator() {
		return iterator();
	}

	public RemovingMapIterator iterator() {
		// An empty map returns a shared iterator and allocates nothing.
		if (isEmpty())
			return RemovingMapIterator.EMPTY;
		return new HashMapIterator(this);
	}

	/**
	 * Package-level accessors let the iterator class read and update private state.
	 */
	static int getModCount(HashMap map) {
		return map.modCount;
	}

	static HashMapEntry firstEntryOf(HashMap map) {
		return map.firstEntry();
	}

	static Object unmaskNullOf(HashMap map, Object key) {
		return map.unmaskNull(key);
	}

	static HashMapEntry nextEntryOf(HashMap map, HashMapEntry entry) {
		return map.nextEntry(entry);
	}

	static void setModCount(HashMap map, int modCount) {
		map.modCount = modCount;
	}

	static int indexForOf(HashMap map, int h) {
		return map.indexFor(h);
	}
}
