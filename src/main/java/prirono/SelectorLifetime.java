package prirono;

/** Lives as long as its component: it shuts down, and so ends the selector, when the component stops. */
public final class SelectorLifetime extends ShutdownBase {
	SelectorLifetime(SyncTSComponent component) {
		super(component);
		// Attaching keeps the component alive until this shuts down.
		component.attachTask(this);
	}

	@Override
	public String toString() {
		return "Selector lifetime of " + component;
	}
}
