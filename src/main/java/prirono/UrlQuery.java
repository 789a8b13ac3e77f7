/*
 * Builds a URL string from a checked path and an ordered list of name/value parameters,
 * percent-encoding each name and value when the string is produced.
 */
package prirono;

import java.util.ArrayList;

import prirono.util.CharArrayBuilder;
import prirono.util.ContextException;
import prirono.util.PercentEncoder;

/** A URL path with ordered query parameters, e.g. "/ms2/42/abc?prepareonly=true". */
public final class UrlQuery {
	private final String path;
	/**
	 * Names and values alternate: each even index holds a name and the next odd index holds its
	 * value.
	 */
	private final ArrayList<String> params = new ArrayList<String>();

	public UrlQuery(String path) throws ContextException {
		if (path == null || !path.startsWith("/")) throw new ContextException("URL path must start with '/': " + path);
		for (int i = 0; i < path.length(); i++) {
			char c = path.charAt(i);
			// Any character at or below space, such as tab or newline, and DEL reject the path;
			// characters above 0x7f pass.
			if (c <= ' ' || c == 0x7f) throw new ContextException("URL path holds a space or control character: " + path);
		}
		this.path = path;
	}

	public void setParameter(String name, String value) {
		// An existing name keeps its position and gets the new value, while a new name is
		// appended. For example, setting a=1, b=2, then a=3 yields ?a=3&b=2.
		for (int i = 0; i < params.size(); i += 2) {
			if (params.get(i).equals(name)) {
				params.set(i + 1, value);
				return;
			}
		}
		params.add(name);
		params.add(value);
	}

	/** The path followed by the percent-encoded parameters, if any. */
	public String getValue() {
		CharArrayBuilder b = new CharArrayBuilder(path);
		for (int i = 0; i < params.size(); i += 2) {
			// The first pair follows '?' and each later pair follows '&'; with no parameters the
			// bare path is returned.
			b.appendChar(i == 0 ? '?' : '&');
			PercentEncoder.uriSafe.encode(b, params.get(i)).appendChar('=');
			PercentEncoder.uriSafe.encode(b, params.get(i + 1));
		}
		return b.toString();
	}

	@Override
	public String toString() {
		return getValue();
	}
}
