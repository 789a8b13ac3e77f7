package prirono;

/** Rewrites listen addresses before they are bound; no rule is configured, so none changes. */
public final class Limits {
	/**
	 * Returns the given instance unchanged, null included.
	 */
	public IpPort resolve(IpPort address) {
		return address;
	}
}
