/*
 * One entry in a bucket chain: a key, its cached hash, a long value and the next entry in the same
 * bucket.
 */
package prirono.collections.util;

public final class Node {
    final Object key;
    final int hash;
    volatile long value;
    volatile Node next;

    Node(Object key, int hash, long value, Node next) {
        super();
        this.key = key;
        this.hash = hash;
        this.value = value;
        this.next = next;
    }
}
