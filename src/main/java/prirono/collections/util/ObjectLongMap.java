/*
 * Maps object keys to primitive long values with separate chaining: each bucket holds a linked
 * list of Node entries, and a key picks its bucket from its hash taken modulo the table length.
 * Null keys are swapped for a private sentinel on the way in and turned back into null on the way
 * out, so lookup, equality and printing treat them like any other key. Looking up an absent key
 * and putting a new key both return defaultValue. Each new key is pushed onto the head of its
 * chain and XORed into hashState, which serves as hashCode and lets equals reject maps before
 * walking entries.
 */
package prirono.collections.util;

import prirono.util.CharArrayBuilder;

public final class ObjectLongMap {
    // Stands in for null keys inside the buckets
    private static final Object NULL_KEY = new Object();
    private final long defaultValue;
    private final float loadFactor;
    private int capacity;
    volatile Node[] buckets;
    volatile int size = 0;
    // XOR of the hashes of all inserted keys, independent of insertion order
    volatile int hashState;

    public ObjectLongMap(long defaultValue, int initialCapacity, float loadFactor) {
        super();
        // Every map starts from the same seed, so two empty maps have equal hash codes.
        hashState = 1052688;
        // Capacity is kept at least 1 so indexFor never takes a remainder by zero; loadFactor is
        // used as given.
        this.capacity = Math.max(initialCapacity, 1);
        this.loadFactor = loadFactor;
        this.defaultValue = defaultValue;
        this.buckets = new Node[this.capacity];
    }

    public ObjectLongMap(long defaultValue) {
        this(defaultValue, 17, 0.75F);
    }

    public int size() {
        return this.size;
    }

    private Object maskNull(Object key) {
        return key == null ? NULL_KEY : key;
    }

    private Object unmaskNull(Object key) {
        return key == NULL_KEY ? null : key;
    }

    private int indexFor(int hash) {
        // Java's remainder keeps the sign of the hash, so a negative result is shifted up: a hash
        // of -5 with 17 buckets gives -5, then 12.
        int index = hash % this.buckets.length;
        return index < 0 ? index + this.buckets.length : index;
    }

    public void resize() {
        // Grows to roughly double: 17 becomes 33, and a capacity of 1 becomes 2 through the lower
        // bound.
        this.capacity = Math.max(2, 2 * this.capacity - 1);
        Node[] oldBuckets = this.buckets;
        this.buckets = new Node[this.capacity];

        for(int i = 0; i < oldBuckets.length; ++i) {
            Node node = oldBuckets[i];
            Node next = node;

            // Existing nodes are relinked, not copied, using each cached hash so hashCode is not
            // called again; pushing onto the new heads reverses the order of nodes that land in
            // the same bucket.
            for(; node != null; node = next) {
                next = node.next;
                int index = this.indexFor(node.hash);
                node.next = this.buckets[index];
                this.buckets[index] = node;
            }
        }

    }

    public long get(Object key) {
        Object k = this.maskNull(key);
        int hash = k.hashCode();
        int index = this.indexFor(hash);

        // The hash is compared first as a cheap filter, then identity, then equals; the masked key
        // lets a null lookup find the sentinel entry.
        for(Node node = this.buckets[index]; node != null; node = node.next) {
            if(hash == node.hash && (k == node.key || k.equals(node.key))) {
                return node.value;
            }
        }

        return this.defaultValue;
    }

    public long put(Object key, long value) {
        Object k = this.maskNull(key);
        int hash = k.hashCode();
        int index = this.indexFor(hash);

        for(Node old = this.buckets[index]; old != null; old = old.next) {
            // Updating an existing key changes neither size nor hashState and returns the value it
            // replaced.
            if(hash == old.hash && (k == old.key || k.equals(old.key))) {
                long previous = old.value;
                old.value = value;
                return previous;
            }
        }

        // New keys go at the head of the chain; the defaultValue returned below cannot be told
        // apart from an existing key that held defaultValue.
        this.buckets[index] = new Node(k, hash, value, this.buckets[index]);
        this.hashState ^= hash;
        ++this.size;
        // With the defaults of 17 and 0.75 the threshold is 12.75, so the 13th distinct key
        // triggers a resize to 33 buckets.
        if(this.size >= this.capacity * this.loadFactor) {
            this.resize();
        }

        return this.defaultValue;
    }

    /**
     * Writes every key, with nulls restored, from start onward in bucket order, so keys needs at
     * least start + size slots; the return is size, not the end position.
     */
    public int copyKeysInto(Object[] keys, int start) {
        int len = this.buckets.length;
        int pos = start;

        for(int i = 0; i < len; ++i) {
            Node node = this.buckets[i];

            Node next;
            for(next = node; node != null; node = next) {
                next = node.next;
                keys[pos++] = this.unmaskNull(node.key);
            }
        }

        return this.size;
    }

    public Object[] keys() {
        Object[] result = new Object[this.size];
        this.copyKeysInto(result, 0);
        return result;
    }

    @Override
    public String toString() {
        // The starting length is only an estimate; an empty map returns before the buffer is
        // written.
        CharArrayBuilder buf = new CharArrayBuilder(this.size * 4 * 2 + 8);
        int len = this.buckets.length;
        if(this.size == 0) {
            return "{}";
        } else {
            buf.putChar('{');

            for(int i = 0; i < len; ++i) {
                Node node = this.buckets[i];

                Node next;
                for(next = node; node != null; node = next) {
                    next = node.next;
                    if(node.key == NULL_KEY) {
                        buf.putString("null");
                    } else {
                        buf.putString(node.key.toString());
                    }

                    buf.putChar('=');
                    buf.appendLong(node.value);
                    buf.putChar(',');
                }
            }

            // Each entry ends in a comma, so the last comma becomes the closing brace: entries a=1
            // and b=2 print as {a=1,b=2}, in bucket order.
            buf.setCharAt(buf.getLength() - 1, '}');
            return buf.toString();
        }
    }

    @Override
    public int hashCode() {
        return this.hashState;
    }

    @Override
    public boolean equals(Object obj) {
        if(obj != null && obj instanceof ObjectLongMap) {
            if(this == obj) {
                return true;
            } else {
                ObjectLongMap o = (ObjectLongMap) obj;
                // Equal maps have the same keys and therefore the same XOR and size, so a mismatch
                // in either ends the check without walking entries.
                if(this.hashState == o.hashState && this.size == o.size) {
                    for(int i = 0; i < this.buckets.length; ++i) {
                        Node node = this.buckets[i];

                        while(node != null) {
                            // The other map is probed with its own bucket count, so maps of
                            // different capacities can still compare equal; with equal sizes,
                            // finding every entry there with the same value is enough.
                            int oi = o.indexFor(node.hash);

                            Node onode;
                            for(onode = o.buckets[oi]; onode != null && (node.hash != onode.hash || node.key != onode.key && !node.key.equals(onode.key)); onode = onode.next) {
                                ;
                            }

                            if(onode == null || node.value != onode.value) {
                                return false;
                            }

                            node = node.next;
                        }
                    }

                    return true;
                } else {
                    return false;
                }
            }
        } else {
            return false;
        }
    }
}
