/*
 * Single-method interface for work started through run().
 */
package prirono;

public interface Job {
	public void run();
}
