package prirono;

/**
 * Replaces a header value of requests when it matches one of the given
 * replacements.
 */
public final class ReplacingFilter extends MessageFilter {

    private HostReplacement[] replacements;

    public ReplacingFilter(HostReplacement[] replacements) {
        this.replacements = replacements;
    }

    @Override
    public boolean accepts(HttpHeader request) {
        // Responses are never accepted. Only request headers go through the rewrite.
        if (!(request instanceof HttpRequestHeader)) {
            return false;
        }
        HttpRequestHeader req = (HttpRequestHeader) request;

        // A request without a Host header gives a null host here, which matches no entry.
        String host = req.getHeader(HttpHeaderName.host);
        for (int i = 0; i < replacements.length; i++) {
            // Only the first matching replacement is applied. The request is accepted whether or
            // not any entry matched.
            if (replacements[i].getOriginal().toString().equals(host)) {
                req.setHeader(HttpHeaderName.host, replacements[i].getReplacement().toString());
                break;
            }
        }
        return true;
    }
}
