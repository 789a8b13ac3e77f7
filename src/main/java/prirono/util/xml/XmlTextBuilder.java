package prirono.util.xml;

import prirono.collections.util.DoublyLinkedList;
import prirono.util.CharArrayBuilder;
import prirono.util.SourceOrigin;

public final class XmlTextBuilder {

	private final DoublyLinkedList nodes;
	
	private SourceOrigin firstNode, lastNode;

	private final CharArrayBuilder textBuffer;
	
	boolean hasText;
	
	final XmlParser owner;

	public XmlTextBuilder(final XmlParser owner) {
		this.owner = owner;
		nodes = new DoublyLinkedList();
		firstNode = null;
		lastNode = null;
		textBuffer = new CharArrayBuilder();
	}


	public void appendChar(final char ch) {
		textBuffer.putChar(ch);
		lastNode = owner.location;
	}

	public CharArrayBuilder beginText(final SourceOrigin start) {
		if (firstNode==null) firstNode = start;
		return textBuffer;
	}

	// turns the buffered text into a text node; text added only by appendChar is kept once real text was seen
	private void flushText() {
		// Text started with beginText always becomes a node; text added only by appendChar becomes
		// one only after some node already had text.
		if (firstNode!=null) {
			nodes.addLast(new XmlTextNode(firstNode, textBuffer.toString()));
			hasText = true;
		} else if (lastNode!=null && hasText)
			nodes.addLast(new XmlTextNode(lastNode, textBuffer.toString()));
		// Clearing here keeps the next node's text from carrying over the old origin or
		// characters.
		textBuffer.clear();
		firstNode = null;
		lastNode = null;
	}

	public void addNode(final XmlNode node) {
		flushText();
		nodes.addLast(node);
	}

	/**
	 * The nested builder's node list is added as one element, not spliced in.
	 */
	public void addBuilder(final XmlTextBuilder builder) {
		flushText();
		nodes.addLast(builder.build());
	}

	public DoublyLinkedList build() {
		flushText();
		return nodes;
	}

}
