/*
 * Declares a Listener subtype that adds no members of its own.
 */
package prirono;

public interface ConnectionListener extends Listener
{}
