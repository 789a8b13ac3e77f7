/*
 * Writes an XmlNodeView tree as XML-like text to a TextAppender. write starts the recursive
 * writeNode, which writes text nodes through writeString, opens elements with writeStartTag,
 * recurses into the children and closes with writeEndTag. The public flags, set from a mode bit
 * mask or directly, choose quoting, indentation, attribute order and closing style. The visited
 * set holds the elements that are currently open, so a node nested inside itself is cut off
 * instead of recursing forever.
 */
package prirono.util.xml;

import prirono.Log;
import prirono.collections.util.Comparators;
import prirono.collections.util.IIterator;
import prirono.collections.util.IMapIterator;
import prirono.collections.util.MapCollection;
import prirono.collections.util.MapValueIterator;
import prirono.collections.util.ObjectSet;
import prirono.util.ArrayUtil;
import prirono.util.CharArrayBuilder;
import prirono.util.HtmlTags;
import prirono.util.TextAppender;
import prirono.util.TextUtil;

public final class XmlFormatter {

	public final TextAppender out;

	public boolean shortClose;
	
	public boolean escapeText;
	
	public boolean indent;
	
	public String newline;

	public boolean collapseRepeats;

	public boolean htmlMode;
	
	public boolean rawAttributes;
	
	public boolean sortAttributes;
	
	public boolean indentChildren;
	
	public boolean strictNames;
	
	public final MapCollection entities = XmlEntities.entityNames;
	
	private final ObjectSet visited;

	private int column = 0;
	
	public XmlFormatter(final TextAppender out) {
		this(out, 0);
	}
	
	// each bit of the mode switches one formatting option
	public XmlFormatter(final TextAppender appender, final int mode) {
		visited = new ObjectSet();
		out = appender;
		// Mode 0 gives full end tags, indenting with "\n", sorted attributes and indented
		// children; bits 2, 0x80 and 0x100 switch an option off, so mode 3 sets shortClose and
		// turns indenting off.
		shortClose = (mode&1)!=0;
		escapeText  = (mode&4)!=0;
		indent = (mode&2)==0;
		// The line separator is interned, so writeString can spot a separator other than "\n" by
		// reference.
		newline = (mode&8)!=0 ? XmlEscaper.lineSeparator : "\n";
		collapseRepeats = (mode&0x10)!=0;
		htmlMode = (mode&0x20)!=0;
		rawAttributes = (mode&0x40)!=0;
		sortAttributes = (mode&0x80)==0;
		indentChildren = (mode&0x100)==0;
	}

	public void write(final XmlNodeView node) {
		writeNode(0, node);
	}
	


	/**
	 * Children go two levels deeper; comments, self-closed elements and cycles stop after the
	 * start tag.
	 */
	void writeNode (final int level, final XmlNodeView node) {
		if (writeTextNode(node)) return;

		if (!writeStartTag(node, level)) return;
		boolean noFormat = false;
		String lastSeen = null;
		int repeat = 0;
		for (final IIterator it=node.childIterator(); it.hasNext(); ) {
			final XmlNodeView child = (XmlNodeView)it.next();
			// Only the first three consecutive children with one name are written: five <item>
			// siblings give three elements plus "...2 more nodes with name 'item'...".
			if (collapseRepeats) {
				if (child.getName().equals(lastSeen)) {
					if (++repeat > 3) continue;
				} else {
					if (repeat>3) writeCollapsed(level+2, lastSeen, repeat-3);
					lastSeen = child.getName();
					repeat = 1;
				}
			}
			// No newline or indent is written next to a text child, so its content gains no
			// whitespace.
			final boolean noFormatNext = child.getValue() != null;
			if (!noFormat && indent && !noFormatNext){
				out.appendText(newline);
				if (indentChildren) out.appendRepeated(' ', level+2);
			}
			writeNode(level+2, child);
			noFormat = noFormatNext;
		}
		if (collapseRepeats && repeat>3) writeCollapsed(level+2, lastSeen, repeat-3);
		// An element with no children still gets a newline before its end tag when indenting is
		// on.
		if (indent && !noFormat) {
			out.appendText(newline);
			if (indentChildren) out.appendRepeated(' ', level);
		}
		writeEndTag(node);
	}
	
	static final String textEscapes = "&<>\r";
	private boolean writeTextNode(final XmlNodeView node) {
		final String text = node.getValue();
		if (text!=null) {
			writeString(text, true);
			return true;
		} else
			return false;
	}

	private void writeString(final String text, boolean escape) {
		final int lastNewline = text.lastIndexOf('\n');
		// Text containing '\n' is split and rejoined with the platform separator only when that
		// separator is not "\n".
		if (newline != "\n" && lastNewline >= 0) {
			boolean first = true;
			for (String line : TextUtil.split(text, '\n', true)){
				if (!first) out.appendText(newline);
				if (escape)
					XmlEscaper.escapeTextWith(out, line, textEscapes, escapeText, entities);
				else
					out.appendText(line);
				first = false;
			}
		} else if (escape)
			XmlEscaper.escapeTextWith(out,text,textEscapes,escapeText, entities);
		else
			out.appendText(text);
		if (lastNewline>=0)
			   column = text.length()-(lastNewline+1);
			else
			   column += text.length();
	}

	// returns true when the children and the end tag still have to be written
	private boolean writeStartTag(final XmlNodeView node, final int nodeLevel) {
		final String name  = node.getName();
		// Comment nodes are matched by reference, so the name must be the interned "!--"; the
		// "text" attribute is written unescaped between the markers.
		if (name=="!--") {
			out.appendText("<!--");
			column += 4;
			writeString(node.expandWithDefault("text", " "), false);
			out.appendText("-->");
			column += 3;
			return false;
		}
		column += 1+name.length();
		out.appendChar('<').appendText(name);
		IMapIterator attribs;
		if (sortAttributes) {
			MapCollection map = node.getAttributeMap();
			String[] keys = new String[map.size()];
			map.keys(keys);
			ArrayUtil.sort(keys, Comparators.TO_STRING_ORDER);
		 	attribs = new MapValueIterator(keys,map);
		}
		else
			attribs = node.attributeEntryIterator();
		// sol estimates the line length: it starts at the node level and grows by one space plus
		// the length of each attribute.
		int sol = -1;
		boolean rawLast = false;
		while (attribs.hasNext()) {
		    final String key = (String) attribs.next();
		    final String value = (String) attribs.currentValue();
			if (sol!=-1) sol++; else sol = nodeLevel;
			CharArrayBuilder buf = new CharArrayBuilder();
			buf.appendText(key).appendChar('=');
			if (rawAttributes && XmlParser.isNmtoken(value)) {
				buf.appendText(value);
				rawLast = true;
			} else {
				XmlEscaper.escapeAttribute(buf, value, escapeText, entities);
				rawLast = false;}
			// When the estimate passes 80, the attribute moves to a new line indented nodeLevel+4;
			// at level 2, a first attribute of 90 chars gives 92 and wraps.
			if (indent && (sol += buf.getLength()) > 80 && sol>nodeLevel+4) {
				final int indent = nodeLevel+4;
				out.appendText(newline).appendRepeated(' ', indent);
				column = indent-1;
				sol = indent + buf.getLength();
			}
			else
				out.appendChar(' ');
			out.appendFormattable(buf);
			column += 1 + buf.getLength();
		}
		final boolean isVoidElem;
		if (node.childCount()==0 && isVoidElement(name))
			isVoidElem = true;
		else
			isVoidElem = false;
		if (isVoidElem) {
			// The space keeps the '/' of "/>" apart from an unquoted value.
			if (rawLast) { column++; out.appendChar(' '); }
			out.appendText("/>");
			column += 2;
			return false;
		} else if (visited.addLast(node)) {
			out.appendChar('>');
			column++;
			return true;
		} else {
			// addLast refused the node because it is already open on the current path, so the
			// element is closed as "/CYCLE/>" and its children are skipped.
			Log.recordWithLevel("Recursive XML detected!", 5, "XMLfmt");
			out.appendText("/CYCLE/>");
			column+=8;
			return false;}
	}

	/**
	 * With strictNames, only names that HtmlTags.isVoidTag accepts self-close when childless;
	 * otherwise every childless element self-closes unless htmlMode is set.
	 */
	private boolean isVoidElement(String name) {
		if (strictNames)
			return HtmlTags.isVoidTag(name);
		else
			return !htmlMode;
	}
	
	private void writeEndTag(XmlNodeView node) {
		// Removing the node lets it be written again elsewhere, as long as it is not nested inside
		// itself.
		visited.remove(node);
		if (shortClose) {
			out.appendText("</>");
			column+=3;
		} else {
			out.appendText("</").appendText(node.getName()).appendText(">");
			column+=3+node.getName().length();
		}
	}


	private void writeCollapsed (final int nodeLevel, final String name, final int hidden) {
			out.appendText(newline).appendRepeated(' ', nodeLevel).appendText("...");
			out.appendInt(hidden).appendText(" more nodes with name '");
			out.appendText(name).appendText("'...");
	}

}
