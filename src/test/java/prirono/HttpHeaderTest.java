/*
 * Checks how an HTTP request header is written and how hosts are rewritten. A body with no
 * Content-Length header gets one from its length, and a host filter accepts requests with or
 * without a Host header, rewriting only the one that has it.
 */
package prirono;

import static org.junit.Assert.*;

import org.junit.Test;

import prirono.util.OctoBuffer;

public class HttpHeaderTest {

	@Test(timeout = 10000)
	public void bodyWithoutContentLengthHeaderIsWrittenWithItsLength() throws Exception {
		HttpRequestHeader h = new HttpRequestHeader();
		h.body = new OctoBuffer("hello".getBytes("ISO-8859-1"));
		// The default request line is GET / HTTP/1.0, and the 5-byte body yields Content-Length: 5
		// before the blank line.
		assertEquals("GET / HTTP/1.0\r\nContent-Length: 5\r\n\r\nhello", new String(h.toBytes(), "ISO-8859-1"));
	}

	@Test(timeout = 10000)
	public void hostFilterPassesRequestsWithAndWithoutHost() throws Exception {
		ReplacingFilter filter = new ReplacingFilter(new HostReplacement[] { new HostReplacement() {
			public Object getOriginal() { return "127.0.0.1:9000"; }
			public Object getReplacement() { return "10.0.0.1:80"; }
		} });
		HttpRequestHeader with = new HttpRequestHeader("GET /a HTTP/1.1\r\nHost: 127.0.0.1:9000\r\n\r\n".getBytes("ISO-8859-1"));
		assertTrue(filter.accepts(with));
		assertEquals("10.0.0.1:80", with.getHeader(HttpHeaderName.host));
		HttpRequestHeader without = new HttpRequestHeader("GET /b HTTP/1.0\r\n\r\n".getBytes("ISO-8859-1"));
		assertTrue(filter.accepts(without));
		assertNull(without.getHeader(HttpHeaderName.host));
	}
}
