/*
 * Declares a task-queue subtype that adds no members of its own.
 */
package prirono;

public interface SocketStream extends TaskQueue {
}
