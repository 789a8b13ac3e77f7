/*
 * Keeps status items in a list with one item per name, where a later item of the same name
 * replaces the earlier one and moves to the end. Lookups scan the list linearly, and the codes let
 * callers find the lowest code or the items below a threshold.
 */
package prirono.client;

import prirono.collections.util.CircularArrayList;

/** Status entries by name, in the order they were first set. */
public class StatusItems {

    private final CircularArrayList items = new CircularArrayList();

    public void addAll(StatusItems other) {
        for (int i = 0; i < other.items.size(); i++) add((StatusItem) other.items.getAt(i));
    }

    public void set(String name, String detail, int code, String info) {
        add(new StatusItem(name, detail, code, info));
    }

    /** A value without a code; it never lowers the status. */
    public void put(String key, String value) {
        set(key, value, Integer.MAX_VALUE, null);
    }

    /**
     * Removing the old item first keeps names unique, so setting a, then b, then a again leaves
     * the order b, a.
     */
    private void add(StatusItem item) {
        StatusItem old = get(item.name);
        if (old != null) items.removeElement(old);
        items.addLast(item);
    }

    public StatusItem get(String name) {
        for (int i = 0; i < items.size(); i++) {
            StatusItem item = (StatusItem) items.getAt(i);
            if (item.name.equals(name)) return item;
        }
        return null;
    }

    /** Integer.MAX_VALUE when no item has a code. */
    public int getLowestCode() {
        int lowest = Integer.MAX_VALUE;
        for (int i = 0; i < items.size(); i++) lowest = Math.min(lowest, ((StatusItem) items.getAt(i)).getCode());
        return lowest;
    }

    /**
     * The comparison is strictly less: with codes 5 and 10 and one uncoded item, getItemsBelow(10)
     * returns only the code-5 item. Uncoded items sit at Integer.MAX_VALUE, so they are never
     * returned.
     */
    public StatusItem[] getItemsBelow(int code) {
        CircularArrayList below = new CircularArrayList();
        for (int i = 0; i < items.size(); i++) {
            StatusItem item = (StatusItem) items.getAt(i);
            if (item.getCode() < code) below.addLast(item);
        }
        StatusItem[] ret = new StatusItem[below.size()];
        below.copyTo(ret, 0);
        return ret;
    }
}
