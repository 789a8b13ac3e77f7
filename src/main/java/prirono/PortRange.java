package prirono;

import prirono.util.ContextException;

/** Hands out the listen ports first..last on one host in turn, one per tunnel. */
public final class PortRange {
	private final String host;
	private final int last;
	private int next;

	public PortRange(String host, int first, int last) {
		this.host = host;
		this.next = first;
		this.last = last;
	}

	public synchronized ListenPort allocate(HostPort target) throws ContextException {
		if (next > last) throw new ContextException("No free tunnel port left on " + host + " (up to " + last + ")");
		// Ports are never reused, and once last is handed out every call throws. For example,
		// 8000..8001 yields two ports.
		return new ListenPort(new HostPort(host, next++), target);
	}
}
