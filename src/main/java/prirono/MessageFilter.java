package prirono;

/**
 * Filter applied to HTTP headers.
 */
public abstract class MessageFilter {

	/**
	 * Returning true means the filter is applicable for that header.
	 * Default implementation returns true.
	 */
	public boolean accepts(HttpHeader request) {
		// Matches every header by default.
		return true;
	}

	/**
	 * Default implementation simply returns request instanceof HttpRequestHeader.
	 */
	public boolean isRedirect(HttpHeader request) {
		// Only request headers count as redirects by default.
		return request instanceof HttpRequestHeader;
	}

	/**
	 * Default implementation returns false.
	 */
	public boolean isTerminal(HttpHeader request) {
		return false;
	}

	public String describe(HttpHeader request, RequestResult rr, ReadHandler hti, Runnable errorCallback, OutputChannel sch) {
		// Returns an empty description by default.
		return "";
	}

}
