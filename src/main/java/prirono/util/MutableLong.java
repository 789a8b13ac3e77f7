package prirono.util;

/**
 * incrementAndGet is synchronized; toString reads value without locking.
 */
public final class MutableLong extends prirono.SyncPoint {

  private long value;

  public MutableLong(long initial) {
    value = initial;
  }

  synchronized public long incrementAndGet() {
    return ++value;
  }

  @Override
  public String toString() {
    return String.valueOf(value);
  }
}
