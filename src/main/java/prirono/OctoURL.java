package prirono;

/** An absolute URL: scheme, host and port, and path with query. */
public final class OctoURL {
	private final String scheme;
	private final IpPort hostPort;
	private final UrlQuery path;

	public OctoURL(String scheme, IpPort hostPort, UrlQuery path) {
		this.scheme = scheme;
		this.hostPort = hostPort;
		this.path = path;
	}

	public String getHost() {
		return hostPort.getHost();
	}

	public UrlQuery getPath() {
		return path;
	}

	@Override
	public String toString() {
		// Only the scheme is lowercased. IpPort writes the host and port and brackets IPv6 hosts.
		return scheme.toLowerCase() + "://" + hostPort + path.getValue();
	}
}
