/*
 * Checks XmlParser on bytes in a chosen charset, placed in an OctoBuffer and decoded by
 * AutoDetectReader. The resulting XmlNode is formatted with toCompactString and parsed again, and
 * both trees must agree. A second test gives the string overload a DOCTYPE that names only the
 * root and expects the element after it to be read.
 */
package prirono.util.xml;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import prirono.util.AutoDetectReader;
import prirono.util.OctoBuffer;
import prirono.util.PathCursor;

public class XmlParserTest {
	private static XmlNode parse(String text, String charset) throws Exception {
		return XmlParser.parse(new PathCursor("test"), new AutoDetectReader(new OctoBuffer(text.getBytes(charset))));
	}

	@Test(timeout = 10000)
	public void messageSurvivesParseFormatParseInUtf8AndUtf16() throws Exception {
		String msg = "<?xml version=\"1.0\"?><e cmd=\"dovalidateplayer\" id=\"7\" value=\"caf\u00e9 \u20ac \ud83d\ude00 &amp; &lt;x&gt;\">"
				+ "<stream name=\"live/one\" pos=\"12\"/><text>a &amp; b</text></e>";
		// getBytes("UTF-16") writes a byte order mark and big-endian units while UTF-16LE writes
		// no mark, so detection must handle both cases.
		for (String cs : new String[] {"UTF-8", "UTF-16", "UTF-16LE"}) {
			XmlNode first = parse(msg, cs);
			XmlNode second = parse(first.toCompactString(), cs);
			// A NODE_ORDER result of 0 means the reparsed tree matches the first, so the escapes
			// written by toCompactString were decoded back to the same values.
			assertEquals(cs, 0, XmlNodeView.NODE_ORDER.compare(first, second));
			// &amp;, &lt; and &gt; come back as literal characters, and the surrogate pair
			// survives both passes intact.
			assertEquals(cs, "caf\u00e9 \u20ac \ud83d\ude00 & <x>", second.expandWithDefault("value", null));
			assertEquals(cs, "7", second.expandWithDefault("id", null));
			assertEquals(cs, "live/one", second.findChild("stream", null).expandWithDefault("name", null));
			assertEquals(cs, 2, second.childCount());
		}
	}

	@Test(timeout = 10000)
	public void doctypeNamingOnlyTheRootIsRead() throws Exception {
		XmlNode root = XmlParser.parse("<?xml version=\"1.0\"?><!DOCTYPE e><e a=\"1\"/>");
		assertEquals("e", root.getName());
		assertEquals("1", root.expandWithDefault("a", null));
	}
}
