/*
 * Keeps objects in a fixed number of priority levels, each a first-in first-out CircularArrayList,
 * and serves the lowest-numbered non-empty level first. addAtLevel appends to one level and raises
 * a shared count. removeFirst and getFirstKey scan the levels from index 0 upward, so within one
 * level items leave in insertion order. isEmpty, size and keys() read only the count, so it must
 * stay equal to the sum of the level sizes.
 */
package prirono.util;

import prirono.AbortException;
import prirono.Checks;
import prirono.collections.util.CircularArrayList;
import prirono.collections.util.Collection;
import prirono.collections.util.IIterator;

public final class LevelQueue implements Collection {
    /**
     * One list per level; the array length is fixed at construction, so the valid levels are 0 to
     * length minus 1.
     */
    private final CircularArrayList[] levels;
    private int count;

    public LevelQueue(final int levels) {
        // A negative level count is clamped to zero, which leaves no valid level, so every later
        // addAtLevel fails the range check.
        this.levels = new CircularArrayList[Math.max(0, levels)];
        for (int i = 0; i < this.levels.length; i++)
            this.levels[i] = new CircularArrayList(0);
    }

    @Override
    public final boolean isEmpty() {
        if (this.count == 0) return true;
        return false;
    }

    @Override
    public final int size() {
        return this.count;
    }

    public void addAtLevel(final int level, final Object key) {
        // With 3 levels, only 0, 1 and 2 pass; any other level is reported through
        // Checks.assertTrue before the array access.
        if ((level < 0) || (level >= this.levels.length))
            Checks.assertTrue(false, "Got wrong level " + level);
        this.levels[level].addLast(key);
        this.count++;
    }

    public Object removeFirst() {
        if (isEmpty()) return null;
        // The count drops before the scan because a positive count means some level must still
        // hold an element.
        this.count--;
        for (int i = 0; i < this.levels.length; i++) {
            final CircularArrayList c = this.levels[i];
            if (!c.isEmpty()) {
                return c.removeFirst();
            }
        }
        // Reached only if the count was positive while every level was empty, meaning the count
        // and the lists disagree.
        Checks.assertTrue(false, "Concurrent error in LevelArray? " + this.count);
        return null;
    }

    public Object getFirstKey() {
        if (isEmpty()) return null;
        for (int i = 0; i < this.levels.length; i++) {
            final CircularArrayList c = this.levels[i];
            if (!c.isEmpty()) {
                return c.getFirstKey();
            }
        }
        Checks.assertTrue(false, "Concurrent error in LevelArray? " + this.count);
        return null;
    }

    public boolean containsKey(final Object key) {
        for (int i = 0; i < this.levels.length; i++) {
            if (this.levels[i].containsKey(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Copies level by level, so the array receives the lowest levels first, each in queue order,
     * starting at pos. The result is the total size, not the end position.
     */
    public int copyKeys(final Object[] list, int pos) {
        for (int i = 0; i < this.levels.length; i++) {
            pos += this.levels[i].copyTo(list, pos);
        }
        return this.count;
    }

    public int keys(final Object[] list) {
        return copyKeys(list, 0);
    }

    public Object[] keys() {
        // Sized exactly by the count, so the copy fills it.
        final Object[] list = new Object[this.count];
        copyKeys(list, 0);
        return list;
    }

    @Override
    public IIterator iterator() {
        // Iteration is unsupported here and always raises AbortException; keys() gives a snapshot
        // instead.
        throw new AbortException();
    }
}
