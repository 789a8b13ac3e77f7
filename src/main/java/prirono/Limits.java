package prirono;

/** Rewrites listen addresses before they are bound; no rule is configured, so none changes. */
public final class Limits {
	public ProxyHost resolve(ProxyHost address) {
		return address;
	}
}
