/*
 * Holds one boolean whose swap is synchronized on the instance, returning the prior value.
 */
package prirono.util;

public final class MutableBoolean extends prirono.SyncPoint {

  private boolean value;

  public MutableBoolean(boolean initial) {
    value = initial;
  }

  public synchronized boolean getAndSet(boolean x) {
    boolean old = value;
    value = x;
    return old;
  }
}
