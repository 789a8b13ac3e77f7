/*
 * Interface extending Managed that adds no members.
 */
package prirono;

public interface ManagedHandle extends Managed {
}
