package prirono.platform.android.dalvik;

import prirono.client.XmlSession;
import prirono.client.SessionFactory;
import prirono.collections.util.MapCollection;

/** Creator of a new content session. */
public class DalvikSessionFactory implements SessionFactory {

	final DalvikSession owner;

	DalvikSessionFactory(DalvikSession owner) {
		this.owner = owner;
	}
	
	/** Create a session object for the given session type. */
	public XmlSession createSession(String type, MapCollection options) {
		// Only the "dalvik" type is served. Any other type is logged and gets a session that fails
		// at once with 40104.
		if (type.equals("dalvik")) {
			return new DalvikNetworkSession(owner, owner.component, owner.shutdownTasks);
		} else {
			owner.logger.log("dalviksc", "Client is trying to open unknown session type: "+type);
			return new DalvikFailedSession(owner, owner.component);
		}
	}
}
