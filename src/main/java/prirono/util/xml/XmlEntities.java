/*
 * Builds two fixed maps for the five XML entities in the static initializer: namedEntities maps
 * entity name to Character, and entityNames maps Character to name.
 */
package prirono.util.xml;

import prirono.collections.util.ArrayMap;
import prirono.collections.util.MapCollection;
import prirono.util.TextUtil;

public final class XmlEntities {

	public static final MapCollection namedEntities, entityNames;

	static {
		final ArrayMap named = new ArrayMap();
        final ArrayMap names = new ArrayMap();
		// each entry is the character followed by its entity name
		final String[] list = TextUtil.split("<lt,>gt,&amp,'apos,\"quot", ',', false);
		for (String entry : list) {
		    // For the entry "<lt", the character is '<' and the interned name is "lt", and the
		    // pair is put into both maps.
		    final Character character = Character.valueOf(entry.charAt(0));
			final String name = entry.substring(1).intern();
			named.put(name, character);
			names.put(character, name);
		}
		namedEntities = named;
		entityNames = names;
	}


}
