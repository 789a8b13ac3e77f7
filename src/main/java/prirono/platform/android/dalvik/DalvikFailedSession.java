/*
 * Session that DalvikSessionFactory returns for unknown session types. It shuts down with 40104
 * inside its own constructor and ignores every message.
 */
package prirono.platform.android.dalvik;

import prirono.SyncTSComponent;
import prirono.client.XmlSession;
import prirono.util.ContextException;
import prirono.util.xml.XmlNode;

public final class DalvikFailedSession extends XmlSession {

	final DalvikSession client;

	public DalvikFailedSession(DalvikSession client, SyncTSComponent component) {
		super(component);
		this.client = client;
		shutdown(40104);
	}

	@Override
	protected void handleMessage(XmlNode status) throws ContextException {
	}
}
