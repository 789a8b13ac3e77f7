/*
 * An empty interface that only extends java.io.Serializable, so every implementor is serializable.
 */
package prirono;

import java.io.Serializable;

public interface Persistable
        extends Serializable
{
}
