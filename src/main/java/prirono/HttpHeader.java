package prirono;

import java.io.EOFException;
import java.io.IOException;

import prirono.collections.util.HashMap;
import prirono.collections.util.IMapIterator;
import prirono.util.Buffer;
import prirono.util.CharArrayBuilder;
import prirono.util.ContextException;
import prirono.util.DataInput;
import prirono.util.OctoBuffer;
import prirono.util.SingleByteInputStream;
import prirono.util.TextAppender;
import prirono.util.TextUtil;
import prirono.util.Utf8Appender;
import prirono.util.XmlAttributes;

/** Basic/core http header functionality. Header lines are not parsed immediately,
 *  instead they are stored as what we got. The pragma entries are an exception, though,
 *  they _are_ immediately parsed and stored as individual entries. */
public abstract class HttpHeader {

	/**
	 * Upper bound in chars for one header line; readLine throws once a line grows past it.
	 */
	static final int MAX_HTTP_LINE = 8192;
	/**
	 * Upper bound on header lines per block; parseHeaderLines throws once its counter passes it.
	 */
	static final int MAX_HTTP_LINE_COUNT = 128;

	/** Header values by header name. Pragmas are not stored here, see 'pragmas'. */
	protected final HashMap headers;
	/** Pragma values are parsed as key/value pairs. */
	protected final HashMap pragmas;
	/**  We can store content. */
	protected Buffer body = null;

	/** Tells us "HTTP/1.1" or "RTSP/1.0" or something like that. */
	public abstract String getProtocol();

	/** Adds a pragma without a value. */
	public final void addPragma(String pragma) {
		pragmas.put(pragma.trim(), null);
	}

	/** The pragma will later be sent as 'Pragma: key=value'. This is different
	 * from the other headers, which come out as 'key: value'. */
	public final void setPragma(String key, String value) {
		if (key==null || value==null)
			Checks.check(false, "SetPragmaOption got nullpointer arguments.");
		pragmas.put(key.trim(), value.trim());
	}

	/** Adds pragmas by looking for ',' and '='. A ',' inside a quoted value does not
	 * split it; the quotes are kept. */
	public final void parsePragmaList(String headerValue) {
		int i = 0;
		while(i<headerValue.length()) {
			int nextComma = headerValue.indexOf(',', i);
			if (nextComma < 0)
				nextComma = headerValue.length();
			// There is something like key="foo bar" values
			int nextEquals = headerValue.indexOf('=', i);
			if (nextEquals < 0 || nextComma < nextEquals) {
				addPragma(headerValue.substring(i, nextComma));
				i = nextComma + 1;
				continue;
			}
			// A quote after '=' and before the comma opens a quoted value, so the real end of the
			// entry is the first comma after the closing quote. For k="x,y",z the value is "x,y"
			// with its quotes and z comes next.
			int nextQuote = headerValue.indexOf('"', nextEquals);
			if (nextQuote >= 0 && nextQuote < nextComma) {
				nextQuote = headerValue.indexOf('"', nextQuote + 1);
				// An unclosed quote leaves nextComma at the first comma, so the value is cut
				// there.
				if (nextQuote >= 0) {
					nextComma = headerValue.indexOf(',', nextQuote+1);
					// nextComma points now to the very end in case
					// there is no ',' after the 2nd '"'.
					if (nextComma < 0) { nextComma = headerValue.length(); }
				}
			}
			String key = headerValue.substring(i, nextEquals);
			String value = headerValue.substring(nextEquals+1, nextComma);
			setPragma(key, value);
			i = nextComma + 1;
		}
	}

	/** Returns the pragmas in the same form as the pragma header attribute. */
	public final String pragmaString() {
		CharArrayBuilder builder = new CharArrayBuilder(pragmas.size()*15);
		IMapIterator it = pragmas.mapIterator();
		while(it.hasNext()) {
			String name = (String) it.next();
			String value = (String) it.currentValue();
			if (value!=null) builder.appendText(name).appendChar('=').appendText(value);
			else builder.appendText(name);
			// The separator goes only between entries, so there is no trailing ", ".
			if (it.hasNext()) builder.appendText(", ");
		}
		return builder.toString();
	}

	/** Returns the pragmas in the same form as the pragma header attribute, and subsequently
	 * clears the list of pragmas. */
	public final String takePragmaString() {
		String ret = pragmaString();
		pragmas.clear();
		return ret;
	}

	/** Null on not found. */
	public final String getHeader(HttpHeaderName key) {
		// Pragmas are kept apart and are returned as one string.
		if (key.matches(HttpHeaderName.pragma))
			return pragmaString();
		return (String) headers.get(key);
	}

	/** Null on not found. */
	public final String removeHeader(HttpHeaderName key) {
		// Pragmas are kept apart and are returned as one string.
		if (key.matches(HttpHeaderName.pragma))
			return takePragmaString();
		return (String) headers.remove(key);
	}

	/** Overwrites the old if any there was. I.e., only one of the key will be
	 * present after this call. Whitespace will be trimmed. */
	public final void setHeader(HttpHeaderName key, String value) {
		// A null value fails the check before anything is stored.
		if (value==null) Checks.verify(false,"prirono.http.HttpHeader.java(HttpHeader.java:354)");
		// Pragmas are parsed into the pragma list.
		if (HttpHeaderName.pragma.matches(key)) { parsePragmaList(value); return; }
		// Any earlier value under this key is replaced.
		headers.put(key, value.trim());
	}

	/** If there was an old value, then the new value will be stored with a ',' separator. */
	public final void addHeader(HttpHeaderName key, String value) {
		if (HttpHeaderName.pragma.matches(key)) { parsePragmaList(value); return; }
		// Host is always overwritten and never joined with ',', so a repeated Host line keeps the
		// last value.
		if (HttpHeaderName.host.matches(key)) { setHost(value); return; }
		// A repeated header is joined without a space: "a" then "b" gives "a,b".
		String old = (String) headers.get(key);
		if (old == null)
			headers.put(key, value.trim());
		else
			headers.put(key, old + "," + value.trim());
	}

	/** Returns the content length given by the Content-Length header.
	 * Will return -1 if unknown or not valid.
	 * Will return 0 if no content length was given and we're a RTSP packet. */
	public final long getContentLength() {
		String value = getHeader(HttpHeaderName.contentLength);
		if (value==null) {
			// RTSP messages without Content-Length are taken to have no body, so 0 is returned;
			// for other protocols the length is unknown (-1).
			if (getProtocol()!=null && getProtocol().startsWith("RTSP/"))
				return 0;
			return -1;
		}
		try {
			return XmlAttributes.parseLong(value);
		} catch (ContextException f) {
			// Sometimes we get values separated by ',',
			// so we have to do something about it...
			if (value.indexOf(',')>=0) {
				// Values joined by addHeader, e.g. "10,10" from a repeated header, land here.
				String[] subs = TextUtil.split(value,',',false);
				if (subs.length<=0) {
					Log.log(f, "Content-Length not valid: '"+value+"'. Returns -1.\n"+this, 5, "HttpHeader");
					return -1;
				}
				try {
					long res = XmlAttributes.parseLong(subs[0]);
					for(int i=1;i<subs.length;i++) {
						long next = XmlAttributes.parseLong(subs[i]);
						// Zeros are ignored and equal parts agree: "0,12" gives 12 and "12,12"
						// gives 12, but "12,13" gives -1.
						if (res != next && next != 0) {
							// one of the parts is not zero
							// and they differ
							if (res != 0) {
								Log.recordWithLevel("Content-Length not valid: '"+value+"'. Multple different values\n"+this, 5, "HttpHeader");
								return -1;
							}
							res = next;
						}
					}
					Log.recordWithLevel("Content-Length not valid: '"+value+"'. Returns the value before ','\n"+this, 12, "HttpHeader");
					return res;
				} catch (ContextException f2) {
					Log.log(f2, "Content-Length not valid: '"+value+"'. Returns -1.\n"+this, 5, "HttpHeader");
					return -1;
				}
			}
			Log.log(f, "Content-Length not valid: '"+value+"'. Returns -1.\n"+this,5, "HttpHeader");
			return -1;
		}
	}

	/** Returns 'Content-Length: xyz\r\n', or the empty string if chunked is set.
	 * Depending on body state, the content length will be set automatically if not present. */
	protected final String contentLengthLine() {
		// Chunked bodies carry their own lengths, so no Content-Length line is written.
		if (isChunked()) return "";
		String value = getHeader(HttpHeaderName.contentLength);
		if (value==null && body==null) return "";
		if (value == null) {
			// With no header set, the length comes from the stored body.
			return "Content-Length: " + body.getDigestSize() + "\r\n";
		}

		long v;
		try {
			v = Long.parseLong(value);
		} catch (NumberFormatException f) {
			v = -1;
			Log.recordWithLevel("Content-Length could not parse '" + value + "', setting it to -1", 12, "HttpHeader");
		}
		// A value that does not parse, or a negative one, is dropped rather than sent.
		if (v < 0) {
			Log.recordWithLevel("Content-Length is < 0, setting it to nothing.", 15, "HttpHeader");
			return "";
		}
		return "Content-Length: " + value + "\r\n";
	}

	/** Stores 'Host: _value_' in the headers map. */
	public final void setHost(String v) {
		// Only Host trims here directly; setHost is also the route addHeader takes for Host.
		headers.put(HttpHeaderName.host, v.trim());
	}

	/** Overwrites the content length. A negative value erases the header. */
	public final void setContentLength(long value) {
		// A negative length goes to removeHeader, so the header is removed rather than stored.
		if (value < 0)
			removeHeader(HttpHeaderName.contentLength);
		else
			setHeader(HttpHeaderName.contentLength, String.valueOf(value));
	}

	/** Null if there is no content type. */
	public final String getContentType() {
		return getHeader(HttpHeaderName.contentType);
	}

	/** Returns the size of the body, 0 if there is none. */
	public final int getBodyLength() {
		if (body==null) return 0;
		return body.getDigestSize();
	}

	/** Writes the first line into _a_, including \r\n. */
	protected abstract void writeStartLine(TextAppender a);

	/** Writes the first line, all headers, the pragmas, and
	 * an empty line into out. Note that the body (c.f. class 'Buffer') is NOT written. */
	public final void writeTo(TextAppender out) {
		writeStartLine(out);
		IMapIterator it = headers.mapIterator();
		while(it.hasNext()) {
			HttpHeaderName h = (HttpHeaderName) it.next();

			// the content length line is computed separately
			if (HttpHeaderName.contentLength.matches(h)) { out.appendText(contentLengthLine()); continue; }

			String v = (String) it.currentValue();
			out.appendText(h.name).appendText(": ").appendText(v).appendText("\r\n");
		}
		// Without a stored Content-Length the line comes from the body, if there is one.
		if (getHeader(HttpHeaderName.contentLength) == null) out.appendText(contentLengthLine());
		IMapIterator it2 = pragmas.mapIterator();
		while(it2.hasNext()) {
			String name = (String) it2.next();
			String value = (String) it2.currentValue();
			if (value!=null)
				out.appendText("Pragma: ").appendText(name).appendChar('=').appendText(value).appendText("\r\n");
			else
				out.appendText("Pragma: ").appendText(name).appendText("\r\n");
		}
		// The empty line ends the header block; the body is not written here.
		out.appendText("\r\n");
	}

	/** Writes the first line, all headers, all pragmas, and
	 * an empty line into out, followed by all content (chunked if required). */
	public final void writeMessage(OctoBuffer out) {
		out.ensureCapacity(120 + 20 * pragmas.size() + 30 * headers.size() + getBodyLength());
		this.writeTo(new Utf8Appender(out));
		if (body != null && !body.isReadableEmpty()) {
			if (isChunked()) {
				// The whole body goes out as one chunk: hex size, data, then the "0" terminating
				// chunk and a final empty line.
				out.writeString(Integer.toHexString(body.getDigestSize()));
				out.writeCrLf();
				out.writeFromBuffer(body);
				out.writeCrLf();
				out.writeString("0");
				out.writeCrLf();
				out.writeCrLf();
			} else {
				out.writeFromBuffer(body);
			}
		}
	}

	/** Does something for debugging. Does not print the payload itself. */
	@Override
	public final String toString() {
		CharArrayBuilder text = new CharArrayBuilder(120 + 20 * pragmas.size() + 30 * headers.size());
		writeTo(text);
		if (getBodyLength()>0)
			text.appendText("+ Data: "+getBodyLength()+" bytes.");
		return text.toString();
	}

	/**
	 * Serialises the header and body into a buffer sized with the same estimate as writeMessage.
	 */
	public final OctoBuffer toBuffer() {
		int bytesNeeded = 120 + 20 * pragmas.size() + 30 * headers.size() + this.getBodyLength();
		OctoBuffer ret = new OctoBuffer(bytesNeeded);
		writeMessage(ret);
		return ret;
	}

	/**
	 * Same as toBuffer, returned as a byte array.
	 */
	public final byte[] toBytes() {
		return toBuffer().toByteArray();
	}

	/** Reads a single line from in, using 'lineBuf' as buffer (parameter to avoid
	 * allocations). Will return exactly one line, including the \n.
	 * 'lineBuf' is cleared first.
	 * If an exception is thrown, please do NOT use this object anymore. */
	protected static String readLine(SingleByteInputStream in, CharArrayBuilder lineBuf)
			throws ErrorWithKind, IOException {
		lineBuf.clear();
		while(true) {
			int data = in.read();
			if (data<0) {
				if (lineBuf.getLength()==0)
					Log.recordWithLevel("Stream closed before reading any bytes of http header", 12, "HttpHeader");
				else
					Log.recordWithLevel("Reading next http line failed after "+lineBuf.getLength()
							+" bytes: [\n"+lineBuf.toString()+"]", 138, "HttpHeader");
				throw new ErrorWithKind("EOF reached: not a full http line." , lineBuf);
			}
			// Each byte becomes one char, so non-ASCII bytes are not decoded as UTF-8.
			lineBuf.putChar((char)data);
			if (data=='\n')
				return lineBuf.toString();
			// The check comes after the append, so a line can hold MAX_HTTP_LINE+1 chars before
			// the throw.
			if (lineBuf.getLength()>MAX_HTTP_LINE) { // just to reduce the risk of a memory overflow
				throw new ErrorWithKind("Http line is longer than allowed ("+MAX_HTTP_LINE+" bytes): "+lineBuf.toString());
			}
		}
	}

	/** Throws immediately when invalid data is seen.
	 * This utility function does support multi-line headers.
	 * Reads the first line, followed by header lines, up to and including an empty line (consists
	 * only of \r\n). Does NOT read the content, which might or might not be there.
	 * Returns the first line (e.g. 'GET / HTTP/1.0'), including its line ending. */
	protected final String readHeaderBlock(SingleByteInputStream in)
			throws ErrorWithKind, EOFException, IOException {
		CharArrayBuilder tmp = new CharArrayBuilder(64); // reused all the time!

		// Empty lines before the first line are skipped.
		String startLine = "";
		// The loop reads until a line that is not blank; the first such line is the start line
		// that gets returned.
		while ((startLine=readLine(in, tmp)).trim().length()==0)
			;

		// Line numbering starts at 2 because the start line has already been read.
		parseHeaderLines(in, tmp, 2);
		return startLine;
	}

	/** Parses the header lines up to an empty line into the member variables.
	 * Will throw at bad sender data. */
	private void parseHeaderLines(final SingleByteInputStream in, final CharArrayBuilder tmp, int l)
			throws ErrorWithKind, IOException {
		boolean invalidated = false;
		int lc = l;
		// One line of lookahead is kept so that continuation lines can be merged into the line
		// before them.
		String line = readLine(in, tmp);
		while (true) {
			String totalLine = line;
			// An empty line (just \r\n) ends the header.
			if (totalLine.length() <= 2) {
				if (invalidated) Log.recordWithLevel("An error was seen; the modified http header (Note: The first line is a default value):\n"+this, 12, "HttpHeader");
				return;
			}
			while (true) {
				line = readLine(in, tmp);
				// A line starting with space or tab continues the previous header line.
				if (line.charAt(0)!=' ' && line.charAt(0)!='\t') {
					int i = totalLine.indexOf(':');
					if (i<0) {
						invalidated = true;
						Log.recordWithLevel("Dropping strange http line "+lc+": "+totalLine, 12, "HttpHeader");
					} else {
						String name = totalLine.substring(0,i).trim();
						String value = totalLine.substring(i+1).trim();
						addHeader(HttpHeaderName.lookup(name), value);
					}

					// The count goes up only for each finished logical line, so merged
					// continuation lines do not count towards the limit.
					if (lc++>MAX_HTTP_LINE_COUNT)
						throw new ErrorWithKind("Too many lines in the http header.");
					break;
				}
				// Merge the multiline values.
				totalLine = totalLine.trim() + " " + line.trim();
			}
		}
	}

	/**
	 * Both maps start with a capacity of 7.
	 */
	protected HttpHeader() {
		headers = new HashMap(7);
		pragmas = new HashMap(7);
	}

	/** Returns true if current transfer encoding is chunked. */
	public final boolean isChunked() {
		String s = getHeader(HttpHeaderName.transferEncoding);
		// Only the exact value "chunked" (any case) counts; a list such as "gzip, chunked" does
		// not.
		if (s!=null && s.equalsIgnoreCase("chunked")) {
			return true;
		}
		return false;
	}

	/** Adds the trailer headers to this header. */
	public final void parseTrailers(DataInput trailer) {
		CharArrayBuilder tmp = new CharArrayBuilder(64); // reused all the time!
		try {
			// Trailer parsing starts its line count at 1 because there is no start line; errors
			// are only logged, and any headers parsed before the error are kept.
			parseHeaderLines(trailer.reader(), tmp, 1);
		} catch (ErrorWithKind | IOException e) {
			Log.recordWithLevel("Error parsing HTTP trailers", 12, "HttpHeader");
		}
	}

}
