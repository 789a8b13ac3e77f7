/*
 * Abstract ShutdownControl that also implements SyncComponent, passing its lock up.
 */
package prirono;

public abstract class ShutdownAwareBase extends ShutdownControl
    implements SyncComponent {

  public ShutdownAwareBase(SyncPoint lock) {
    super(lock);
  }

}
