package prirono.util;

/**
 * incrementAndGet is synchronized; toString reads t without locking.
 */
public final class MutableLong extends prirono.SyncPoint {

  private long t;

  public MutableLong(long r) {
    t = r;
  }

  synchronized public long incrementAndGet() {
    return ++t;
  }

  @Override
  public String toString() {
    return String.valueOf(t);
  }
}
