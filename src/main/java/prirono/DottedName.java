package prirono;

import prirono.util.ArrayUtil;
import prirono.util.TextUtil;

/** Corresponds to a dotted representation of a un-anchored path.
 * Instances are built by appending to {@link #EMPTY}.
 */
public final class DottedName {
	/**
	 * The root name with no parts; every other instance is made by appending to it.
	 */
	public static final DottedName EMPTY = new DottedName(new String[0]);
	
	private DottedName(String[] parts) {
		this.parts = parts;
		// The hash is computed once, so the parts array must not change afterwards or equals and
		// hashCode go stale.
		hash = ArrayUtil.hashArray(parts);
	}

	public int hashCode() {
		return hash;
	}

	public boolean equals(Object o) {
		if (!(o instanceof DottedName)) return false;
		DottedName n = (DottedName)o;
		// then compare hash values to see if the objects are completely unrelated
		if (n.hash != hash) return false;
		// now compare elements. The parts are interned, so identity comparison suffices.
		String[] oe = n.parts;
		if (oe.length != parts.length) return false;
		for (int i = 0; i < oe.length; i++) {
			if (oe[i] != parts[i]) return false;
		}
		return true;
	}

	/** Generates a new DottedName extending this with newName.
	 * @see #EMPTY
	 */
	public DottedName append(String newName) {
		// extend name
		String[] newParts = new String[parts.length + 1];
		// A copy is made, so this instance is left unchanged; each append costs time in proportion
		// to its length.
		System.arraycopy(parts, 0, newParts, 0, parts.length);
		// Interning is what lets equals compare parts by identity; a null newName throws a
		// NullPointerException.
		newParts[parts.length] = newName.intern();

		return new DottedName(newParts);
	}

	/** Converts this object to a dotted string suitable for logging.
	 * Because DottedNames are essentially immutable, this method caches its result.
	 */
	public String toString() {
		// The cache is unsynchronized; racing calls may build the string twice, but the results
		// are equal.
		return cachedString == null ? cachedString = join('.') : cachedString;
	}

	/** Creates a string representation of this object, using a distinct character for separating atoms.
	 */
	public String join(char dotChar) {
		return TextUtil.join(parts, dotChar);
	}

	/** a list of interned strings. */
	public final String[] parts;
	final int hash;
	private String cachedString = null;
}
