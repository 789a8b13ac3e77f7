/*
 * Declares no members; ConfigFactory.connect takes one as its owner.
 */
package prirono;

public interface ComponentFlag {
}
