/*
 * Holds one listener collection in a public static field for shared use.
 */
package prirono;

import prirono.util.EventListeners;

public final class SharedHolder {

	public static final EventListeners instance = new EventListeners();
}
