/*
 * Creates a session for a type name and its options map.
 */
package prirono.client;

import prirono.collections.util.MapCollection;

public interface SessionFactory {
    XmlSession createSession(String type, MapCollection options);
}
