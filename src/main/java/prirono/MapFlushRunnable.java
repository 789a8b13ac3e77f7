/*
 * When run, copies all entries of the owner's source map into its target map, then calls
 * afterFlush for that owner.
 */
package prirono;

public class MapFlushRunnable
    implements Runnable {
  //
  // Instance Fields

  final DnsLookupTask owner;

  //
  // Constructors

  MapFlushRunnable(DnsLookupTask owner) {
    super();
    this.owner = owner;
  }

  //
  // Runnable Methods

  public void run() {
    DnsLookupTask.getTargetMap(owner).putAll(DnsLookupTask.getSourceMap(owner));
    DnsLookupTask.afterFlush(owner);
  }

}
