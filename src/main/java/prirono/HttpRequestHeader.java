package prirono;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import prirono.util.InputStreamWrapper;
import prirono.util.SingleByteInputStream;
import prirono.util.TextAppender;

/** The header of a http request: method, path and version. */
public final class HttpRequestHeader extends HttpHeader {
	private String method = "GET";
	private String path = "/";
	private String version = "HTTP/1.0";

	public HttpRequestHeader() {
		super();
	}

	@Override
	public String getProtocol() {
		// The base class reads this to pick a Content-Length default for RTSP versions.
		return this.version;
	}

	public void setPath(OctoURL address) {
		this.path = address.getPath().getValue();
	}

	@Override
	protected void writeStartLine( TextAppender a ) {
		a.appendText(this.method).appendChar(' ').appendText(this.path).appendChar(' ').appendText(this.version).appendText("\r\n");
	}

	private void parseRequestLine(String startLine) throws ErrorWithKind {
		String line = startLine.trim();
		int i1 = line.indexOf(' ');
		if (i1<0)
			throw new ErrorWithKind("The first http line is not valid: odd method: '" + startLine + "'");
		this.method = line.substring(0, i1).trim().intern();
		String rest = line.substring(i1).trim();
		// Searching from the end keeps spaces in the path: "GET /a b HTTP/1.1" gives rest "/a b
		// HTTP/1.1", path "/a b" and version "HTTP/1.1".
		int i2 = rest.lastIndexOf(' ');
		if (i2<0)
			throw new ErrorWithKind("The first http line is not valid: Missing protocol: '" + startLine + "'");
		this.path = rest.substring(0, i2).trim();
		this.version = rest.substring(i2).trim();
	}

	/** Parses a request header from its bytes. */
	public HttpRequestHeader(byte[] bs) throws ErrorWithKind {
		SingleByteInputStream bytes = InputStreamWrapper.wrap(new ByteArrayInputStream(bs));
		try {
			String q = readHeaderBlock(bytes);
			this.parseRequestLine(q);
		} catch (IOException e) {
			throw new ErrorWithKind("Not a correct HttpRequestHeader: " + e.getMessage());
		}
	}
}
