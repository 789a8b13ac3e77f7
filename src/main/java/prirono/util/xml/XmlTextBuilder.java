/*
 * Collects an element's content as a list of text nodes and nodes in document order. Text goes
 * into one buffer through beginText or appendChar, and each addNode, addBuilder or build call
 * first flushes that buffer into a text node.
 */
package prirono.util.xml;

import prirono.collections.util.DoublyLinkedList;
import prirono.util.CharArrayBuilder;
import prirono.util.SourceOrigin;

public final class XmlTextBuilder {

	private final DoublyLinkedList nodes;
	
	private SourceOrigin textStart, lastCharOrigin;

	private final CharArrayBuilder textBuffer;
	
	boolean hasText;
	
	final XmlParser owner;

	public XmlTextBuilder(final XmlParser owner) {
		this.owner = owner;
		nodes = new DoublyLinkedList();
		textStart = null;
		lastCharOrigin = null;
		textBuffer = new CharArrayBuilder();
	}


	public void appendChar(final char ch) {
		textBuffer.putChar(ch);
		// The parser's current location becomes the origin if this text turns into a node without
		// a beginText start.
		lastCharOrigin = owner.location;
	}

	public CharArrayBuilder beginText(final SourceOrigin start) {
		if (textStart==null) textStart = start;
		return textBuffer;
	}

	// turns the buffered text into a text node; text added only by appendChar is kept once real text was seen
	private void flushText() {
		if (textStart!=null) {
			nodes.addLast(new XmlTextNode(textStart, textBuffer.toString()));
			hasText = true;
		} else if (lastCharOrigin!=null && hasText)
			nodes.addLast(new XmlTextNode(lastCharOrigin, textBuffer.toString()));
		textBuffer.clear();
		textStart = null;
		lastCharOrigin = null;
	}

	public void addNode(final XmlNode node) {
		flushText();
		nodes.addLast(node);
	}

	public void addBuilder(final XmlTextBuilder builder) {
		flushText();
		// The other builder's whole list is added as a single element, not spliced in.
		nodes.addLast(builder.build());
	}

	public DoublyLinkedList build() {
		flushText();
		// Returns the builder's own list, so later adds change the list that was returned.
		return nodes;
	}

}
