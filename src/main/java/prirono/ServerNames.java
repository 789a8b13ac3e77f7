package prirono;

import prirono.util.xml.XmlNodeView;

/**
 * Names this program is known by.
 */
public final class ServerNames {
	public static final String unicastServerName = "unicast";

	/** The id under which name is known; this configuration adds nothing to the name. */
	public static String getSuperId(XmlNodeView config, String name) {
		// config is not read; the name comes back unchanged.
		return name;
	}
}
