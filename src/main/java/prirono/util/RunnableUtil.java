/*
 * Runs every element of a collection as a Runnable, by index or through an iterator; a
 * non-Runnable element throws ClassCastException.
 */
package prirono.util;

import prirono.collections.util.CircularArrayList;
import prirono.collections.util.Collection;
import prirono.collections.util.IIterator;

public final class RunnableUtil {
    public static void runEach(CircularArrayList list) {
        // size is read once, so elements added during the loop are not run.
        for (int lcv = 0, size = list.size(); lcv < size; ++lcv) {
            ((Runnable) list.getAt(lcv)).run();
        }
    }

    public static void runIterated(Collection coll) {
        for (IIterator it = coll.iterator(); it.hasNext();) {
            ((Runnable) it.next()).run();
        }
    }
}
