/*
 * Immutable key of six optional string parts plus a slot, a dimension count and a service type;
 * withPart and withType each build a new key. Parts are compared by reference, which is why
 * withPart interns its value. Equality and the stored hash ignore the slot, while a second hash
 * skips the type but includes a nonzero slot. appendTo writes the selected parts with dots, then
 * the type and any dimensions in brackets.
 */
package prirono;

import prirono.util.CharArrayBuilder;
import prirono.util.IncrementalHash;
import prirono.util.TextAppender;
import prirono.util.TextSink;

public final class ServiceKey implements TextSink {
    private final String[] parts;
    public final int slot;
    public final int dimensions;
    public final ServiceType type;
    private final int hash;
    private final int identityHash;

    public static final ServiceKey EMPTY =
            new ServiceKey(new String[6], -1, 0, ServiceType.NONE);

    private ServiceKey(String[] parts, int slot, int dimensions, ServiceType type) {
        // Short arrays are copied into a fresh six-element array; arrays of six or more are kept
        // as given.
        if (parts.length < 6) {
            this.parts = new String[6];
            for (int i=0; i<parts.length; i++)
                this.parts[i] = parts[i];
        } else this.parts = parts;
        this.slot = slot;
        this.type = type;
        this.dimensions = dimensions;
        this.hash = computeHash(type, 0, parts, dimensions);
        this.identityHash = computeHash(null, slot, parts, dimensions);
    }

    public static int computeHash(ServiceType type, int slot, String[] parts,
            int dimensions) {
        IncrementalHash hasher = new IncrementalHash();
        if (type != null) hasher.updateInt(type.hashCode());
        // A null type and a zero slot are skipped rather than hashed, which is how the instance
        // hash leaves out the slot and the identity hash leaves out the type.
        if (slot != 0) hasher.updateInt(slot);
        hasher.updateInt(dimensions);
        for (int i=0; i<parts.length; i++)
            if (parts[i] != null) hasher.updateInt(parts[i].hashCode());
        return hasher.getHashInt();
    }

    public ServiceKey withPart(int i, String value) {
        String[] copy = new String[6];
        System.arraycopy(parts, 0, copy, 0, 6);
        // Interning makes equal strings the same reference, which matches needs because it
        // compares parts with !=; a null value clears the part.
        copy[i] = value == null ? null : value.intern();
        return new ServiceKey(copy, slot, dimensions, type);
    }

    public ServiceKey withType(String name) {
        return new ServiceKey(parts, slot, dimensions, type.withName(name));
    }

    @Override public int hashCode() { return hash; }

    private boolean matches(Object other, boolean typeAware, boolean slotAware) {
        if (!(other instanceof ServiceKey)) return false;
        final ServiceKey b = (ServiceKey) other;
        for (int i=0; i<6; i++)
            if (b.parts[i] != parts[i])
            	return false;
        if (typeAware) 
        	if (!type.equals(b.type)) return false;
        if (slotAware)
            if (slot != b.slot) return false;
        if (dimensions != b.dimensions) return false;
        return true;
    }
    @Override public boolean equals(Object other) {
    	// Type-aware but slot-blind, in step with hashCode, which also leaves the slot out.
    	return matches(other, true, false);
    }

    public TextAppender appendTo(TextAppender dest, short fields) {
        for (int i=0; i<6; i++)
            if ((fields & (1<<i)) != 0 && parts[i] != null)
                dest.appendText(parts[i]).appendChar('.');
        dest.appendObject(type);
        if (dimensions != 0) {
        	dest.appendChar('[');
        	dest.appendInt(dimensions);
        	dest.appendChar(']');
        }
        return dest;
    }

    @Override public TextAppender appendTo(TextAppender dest) {
        // 16 selects only part 4; bit 0 adds part 0 when part 3 is the very same reference as the
        // unicast server name, so fields 17 prints part 0, then part 4, each with a dot, then the
        // type.
        short fields = 16;
        if (parts[3] == ServerNames.unicastServerName)
            fields |= 1;
        return appendTo(dest, fields);
    }

    @Override public String toString() {
        final CharArrayBuilder dest = new CharArrayBuilder(60);
        appendTo(dest);
        return dest.toString();
    }
}
