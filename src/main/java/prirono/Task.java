/*
 * An empty interface that only extends Runnable.
 */
package prirono;

public interface Task extends Runnable {
}
