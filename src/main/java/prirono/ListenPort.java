package prirono;

/** One HTTP tunnel: a local listen address and the remote target it forwards to. */
public final class ListenPort implements AddressEntry, HostReplacement {
	private final HostPort address;
	private final HostPort target;

	ListenPort(HostPort address, HostPort target) {
		this.address = address;
		this.target = target;
	}

	/** The local endpoint. */
	public HostPort getAddress() {
		return address;
	}

	public HostPort getTarget() {
		return target;
	}

	/**
	 * As a host replacement, the local listen address is the original and the tunnel target
	 * replaces it.
	 */
	public Object getOriginal() {
		return address;
	}

	public Object getReplacement() {
		return target;
	}

	@Override
	public String toString() {
		return address + " -> " + target;
	}
}
