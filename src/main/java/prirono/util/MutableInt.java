package prirono.util;

/**
 * All access to value is synchronized on this object.
 */
public final class MutableInt extends prirono.SyncPoint {

  public MutableInt() {
  }

  public MutableInt(int x) {
    value = x;
  }
  private int value;

  @Override
  public String toString() {
    return String.valueOf(value);
  }

  /**
   * Sets a new value.
   * @param v New value
   * @return Previous value.
   */
  synchronized public int getAndSet(int v) {
    // Returns the value held before the change.
    int r = value;
    value = v;
    return r;
  }

  synchronized public int get() {
    return value;
  }

  synchronized public int addAndGet(int delta) {
    value += delta;
    return value;
  }
}
