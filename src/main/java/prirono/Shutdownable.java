/*
 * An empty interface that only extends SyncComponent.
 */
package prirono;

public interface Shutdownable 
    extends prirono.SyncComponent
{
}
