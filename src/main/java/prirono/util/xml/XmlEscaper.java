/*
 * Escapes strings for XML output and turns collections into node lists. escapeTextWith writes text
 * to a TextAppender and replaces unsafe characters with named entities from a char-to-name map or
 * with numeric references. escapeAttribute quotes a value and uses that escaping only when its
 * plain fast path cannot be taken.
 */
package prirono.util.xml;

import prirono.collections.util.Collection;
import prirono.collections.util.DoublyLinkedList;
import prirono.collections.util.IIterator;
import prirono.collections.util.MapCollection;
import prirono.util.TextAppender;
import prirono.util.TextUtil;


public final class XmlEscaper {

	 public static final String lineSeparator = System.getProperty("line.separator").intern();
	 

	public static TextAppender escapeTextWith(final TextAppender out, final String text, final String unsafeChars, final boolean forceASCII, final MapCollection entities) {
		MapCollection entities1;
		// A null map falls back to the default char-to-name map, so '<' becomes "&lt;".
		if (entities==null) {
			entities1 = XmlEntities.entityNames;
		} else
			entities1 = entities;
		for (int i=0; i < text.length(); i++) {
			int cp = text.codePointAt(i);
			if (cp<127) {
				// Below 127 a char is copied as is unless it is '&', is listed in unsafeChars, or
				// is a control character other than CR, LF and tab.
				if (cp!='&' && unsafeChars.indexOf((char)cp)<0 && (cp >= ' ' || cp=='\r' || cp=='\n' || cp=='\t')) {
					out.appendChar((char)cp);
					continue;
				}
			} else {
				// skip the low surrogate of a supplementary code point
				if (cp > 0xffff) i++;
				if (!forceASCII && TextUtil.isPrintable(cp)) {
					out.appendCodePoint(cp);
					continue;
				}
			}
			out.appendChar('&');
			String name;
			// The apostrophe and supplementary code points skip the map, so '\'' is written as
			// "&#39;" and U+10000 as "&#x10000;".
			if (cp=='\'' || cp > 0xffff)
				name = null;
			else
				name = (String)entities1.get((char)cp);
			if (name!=null)
				out.appendText(name);
			else {
				out.appendChar('#');
				// Below 1000 the reference is decimal, e.g. 38 gives "&#38;"; from 1000 it is hex,
				// e.g. 8364 gives "&#x20ac;".
				if (cp < 1000)
					out.appendInt(cp);
				else
					out.appendChar('x').appendText(Integer.toHexString(cp));
			}
			out.appendChar(';');
		}
		return out;
	}


	public static TextAppender escapeAttribute(final TextAppender out, final String text, final boolean forceASCII, final MapCollection entities) {
		// Plain ASCII values without '<', '&' or newline are only quoted, so say "hi" is written
		// as 'say "hi"'; a value holding both quote kinds falls through to escaping.
		if (text.indexOf('<')<0 && text.indexOf('&')<0 && text.indexOf('\n')<0 && TextUtil.isAscii(text))
			if (text.indexOf('"')<0)
				return out.appendChar('"').appendText(text).appendChar('"');
			else if (text.indexOf('\'')<0)
				return out.appendChar('\'').appendText(text).appendChar('\'');
		escapeTextWith(out.appendChar('"'), text, "&<\"\n", forceASCII, entities).appendChar('"');
		return out;
	}

	public static DoublyLinkedList toNodeList(Collection collection) {
		final DoublyLinkedList list = new DoublyLinkedList();
		for (IIterator it = collection.iterator(); it.hasNext();){
			Object node = it.next();
			// Elements that are not XmlNode must be XmlNodeSource, or the cast throws
			// ClassCastException.
			if (node instanceof XmlNode)
				list.addLast(node);
			else
				list.addLast(((XmlNodeSource)node).getNode());
		}
		return list;
	}


}
