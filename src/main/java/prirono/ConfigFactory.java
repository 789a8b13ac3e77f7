package prirono;

import prirono.util.xml.XmlNodeView;

/**
 * The configuration of an application: its XML view.
 */
final class ConfigFactory implements SocketFactory {
	private final XmlNodeView view;

	ConfigFactory(XmlNodeView view) {
		this.view = view;
	}

	public XmlNodeView getView() {
		return view;
	}

	/** Nothing is kept per component here, so there is nothing to hand back. */
	public TaggedTarget connect(SyncTSComponent component, ComponentFlag owner) {
		// Always null, so callers get no target from this factory.
		return null;
	}
}
