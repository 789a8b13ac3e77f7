package prirono;

import prirono.collections.util.HashMap;
import prirono.util.TextUtil;

public final class HttpHeaderName {
	/**
	 * Returns the cached name for the trimmed text, or a new uncached one.
	 */
	public static HttpHeaderName lookup(String n) {
		// A null name maps to the shared entry interned as "null".
		if (n==null) {
			Log.recordWithLevel("Header name is null", 5, "HTTP");
			return nullName;
		}
		// lookup trims but never adds to the cache. An uncached result still equals a cached one
		// of any case.
		String m = n.trim();
		HttpHeaderName found;
		synchronized (lock) {
		found = (HttpHeaderName)cache.get(m);
		}
		if (found != null) return found;
		return new HttpHeaderName(m);
	}
	/**
	 * Returns the cached name for the text, creating and caching it under several spellings if needed.
	 */
	public static HttpHeaderName intern(String n) {
		final HttpHeaderName u;
		synchronized (lock) {
			HttpHeaderName i = (HttpHeaderName)cache.get(n);
			if (i == null) {
				i = new HttpHeaderName(n);
				// Stored under the exact, lower-case and capitalized spellings, the last one
				// weakly. For example, "content-length" then finds the Content-Length instance.
				cache.put(n, i);
				cache.put(TextUtil.toLowerCase(n), i);
				cache.putWeak(TextUtil.capitalize(n), i);
			}
			u=i;
		}
	return u;
	}
	/**
	 * lock and cache must stay above the interned constants. Static fields initialize in textual
	 * order, so intern would otherwise see null.
	 */
	private static final SyncPoint lock = SyncPoint.of("HeaderName cache");
	private static final HashMap cache = new HashMap(192);
	
	/**
	 * Common header names.
	 */
	public static final HttpHeaderName contentLength = intern("Content-Length");
	public static final HttpHeaderName contentType = intern("Content-Type");
	public static final HttpHeaderName host = intern("Host");
	public static final HttpHeaderName pragma = intern("Pragma");
	public static final HttpHeaderName transferEncoding = intern("Transfer-Encoding");
	
	private static final HttpHeaderName nullName = intern("null");
	
	/** The header name. It is compared case insensitively. */
	public final String name;
	
	private final int hash;
	
	private HttpHeaderName(String name) {
		this.name = name;
		hash = computeHash(name);
	}
	
	/**
	 * Compares this header name with some other, ignoring case.
	 */
	public boolean matches(HttpHeaderName other) {
		// The hash check is a cheap filter. It uses lower-cased characters, so names differing
		// only in case share it.
		return other.hash==hash&&name.equalsIgnoreCase(other.name);
	}
	
	/**
	 * Case insensitive hash code.
	 */
	@Override
	public int hashCode() {
		return hash;
	}

	/**
	 * Case insensitive equality.
	 */
	@Override
	public boolean equals(final Object obj) {
		if (obj instanceof HttpHeaderName && matches((HttpHeaderName)obj))
			return true;
		else
			return false;
	}
	
	private int computeHash(String text) {
		int t=113;

		// For example, "Ab" gives 113*7+97=888, then 888*7+98=6314. XOR with
		// (2>>16)|(2<<16)=131072 then gives 137386.
		for (int c=0; c < text.length(); c++) t = t*7+Character.toLowerCase(text.charAt(c));
		t^=(text.length()>>16)|(text.length()<<16);
		return t;
	}
	
	
	/**
	 * Display of this.name.
	 */
	@Override
	public String toString() {return name;}
}
