package prirono.util.xml;

import prirono.collections.util.Collection;
import prirono.collections.util.CircularArrayList;
import prirono.collections.util.Comparators;
import prirono.collections.util.IIterator;
import prirono.collections.util.IMapIterator;
import prirono.collections.util.IndexedCollection;
import prirono.collections.util.MapCollection;
import prirono.collections.util.ObjectComparator;
import prirono.collections.util.ObjectList;
import prirono.util.ArrayUtil;
import prirono.util.CharArrayBuilder;
import prirono.util.ContextException;
import prirono.util.Described;
import prirono.util.SourceOrigin;
import prirono.util.TextAppender;
import prirono.util.TextSink;
import prirono.util.TextUtil;

/** Read access to an XML node's name, value, children and attributes. */
public abstract class XmlNodeView implements XmlLookup, Described, TextSink {

  /** Returns a wrapped view of this node. */
  public final XmlNodeView wrap() {
    return XmlNodeViewWrapper.wrap(this);
  }

  /** Returns the text of a text node, or <code>null</code> for an element. */
  public abstract String getValue();

  /** Called after a successful name check. Does nothing by default */
  public void onNameChecked(boolean allowRepeat) {
  }

  /** Returns the name of the node, interned so that equal names are referentially equal. */
  public abstract String getName();

  /** Returns the children of this node. */
  public abstract IndexedCollection getChildCollection();

  /** Returns the node's attributes. If there are no attributes, that is represented as an empty collection,
   not <code>null</code>. */
  public abstract MapCollection getAttributeMap();

  /** Throws if this node does not have the expected name. */
  public final void requireName(String expectedName) throws ContextException {
    // Names are interned, so the reference test usually decides. equals covers an expectedName
    // that is not interned. A null expectedName throws NullPointerException unless getName is also
    // null.
    if (expectedName != getName() && !expectedName.equals(getName())) {
      throw new ContextException(this, "This should be a <" + expectedName + "> node");
    }
    // Reached only when the name matched. It always passes false.
    onNameChecked(false);
  }

  /** Helper for finding the number of child elements. */
  public final int childCount() {
    return getChildCollection().size();
  }

  /** Returns the children whose names match <code>matchName</code>, or all children if it is <code>null</code>.
   Never returns <code>null</code>. */
  public final ObjectList getChildrenNamed(String matchName) {
    if (matchName == null) {
      // A null name returns every child in a new list.
      return new CircularArrayList(getChildCollection());
    }
    // Interned so that == matches the interned child names.
    matchName = matchName.intern();
    IIterator kids = getChildCollection().iterator();
    ObjectList ret = new CircularArrayList(4);
    while (kids.hasNext()) {
      XmlNodeView kid = (XmlNodeView) kids.next();
      if (kid.getName() == matchName) {
        ret.addLast(kid);
      }
    }
    return ret;
  }

  public final boolean hasChild(String matchName) {
    // Unlike getChildrenNamed, a null name throws NullPointerException here.
    matchName = matchName.intern();
    IIterator kids = getChildCollection().iterator();
    while (kids.hasNext()) {
      if (((XmlNodeView) kids.next()).getName() == matchName) {
        return true;
      }
    }
    return false;
  }

  /** Returns the first child with the given name or the fallback if no such node could be found */
  public final XmlNodeView findChild(String matchName, XmlNodeView fallback) {
    // A null name returns the fallback, whereas getChildrenNamed treats null as "all children".
    if (matchName == null) {
      return fallback;
    }
    matchName = matchName.intern();
    IIterator kids = getChildCollection().iterator();
    while (kids.hasNext()) {
      XmlNodeView kid = (XmlNodeView) kids.next();
      if (kid.getName() == matchName) {
        return kid;
      }
    }
    return fallback;
  }

  public final XmlNodeView getSingleChild(String matchName, XmlNodeView fallback) throws ContextException {
    // Because getChildrenNamed treats null as all children, getSingleChild(null, f) throws when
    // the node has two or more children.
    Collection matches = getChildrenNamed(matchName);
    if (matches.size() == 0) {
      return fallback;
    } else if (matches.size() > 1) {
      throw new ContextException(this, "This element should have at most one child with name " + matchName);
    } else {
      return (XmlNodeView) matches.getFirstKey();
    }
  }

  /** Returns the only child regardless of name, or throws an exception if the node does not have exactly one child */
  public final XmlNodeView getOnlyChild() throws ContextException {
    if (getChildCollection().size() != 1) {
      throw new ContextException(this, "This element should have exactly one child");
    }
    return (XmlNodeView) getChildCollection().getFirstKey();
  }

  /** Returns the value of the named attribute. Never returns null */
  public final String expand(String attributeName) throws ContextException {
    // A missing attribute, or one whose value is not a string, is an error rather than null.
    String attr = expandWithDefault(attributeName, null);
    if (attr != null) {
      return attr;
    }
    throw new ContextException(this, "A '" + attributeName + "' attribute is required here");
  }

  public IIterator childIterator() {
    return getChildCollection().iterator();
  }

  public IMapIterator attributeEntryIterator() {
    return getAttributeMap().iterator();
  }

  public final String describe() {
    return describeWith(null);
  }

  /** A location primarily for use with attributes */
  public final Described attributeRef(String key) {
    // A null key describes the node itself.
    return key == null ? this : new XmlAttributeRef(this, key);
  }

  static String describeAttribute(XmlNodeView me, String key) {
    return me.describeWith(key);
  }

  private String describeWith(String key) {
    SourceOrigin loc = getDescriptor();
    CharArrayBuilder contents = new CharArrayBuilder();
    String value = getValue();
    if (value == null) {
      // Attributes are listed only when there is no real location to point at. With a location,
      // the bare tag plus " at ..." is enough, e.g. "<a/> at ...".
      writeStartTag(contents, loc == null || loc == XmlParser.UNSPECIFIED_SOURCE);
    } else {
      // A text node is described by its quoted text instead of a tag.
      contents.appendText(TextUtil.quote(value));
    }
    if (key != null) {
      contents.appendText(" attribute '");
      contents.appendText(key);
      contents.putChar('\'');
    }
    if (loc != null) {
      contents.appendText(" at ").appendText(loc.describe());
    }
    return contents.toString();
  }

  /** Writes the node as XML with the given formatting flags */
  public final TextAppender writeIndented(int tabSize, TextAppender sink) {
    new XmlFormatter(sink, tabSize).write(this);
    return sink;
  }

  public final String toIndentedString(int tabSize) {
    CharArrayBuilder sink = new CharArrayBuilder();
    writeIndented(tabSize, sink);
    // Unlike toCompactString, the indented and default forms are trimmed.
    sink.trim();
    return sink.toString();
  }

  /** Writes out the node contents, including all children, as formatted XML */
  public final TextAppender appendTo(TextAppender sink) {
    new XmlFormatter(sink).write(this);
    return sink;
  }

  /** Formats the node with the default formatter. */
  @Override
  public final String toString() {
    CharArrayBuilder sb = new CharArrayBuilder();
    appendTo(sb);
    sb.trim();
    return sb.toString();
  }

  public final TextAppender writeCompact(TextAppender sink) {
    new XmlFormatter(sink, 195).write(this);
    return sink;
  }

  public final String toCompactString() {
    return writeCompact(new CharArrayBuilder()).toString();
  }

  public final String toPrettyString() {
    return toIndentedString(16);
  }

  public final TextAppender writeStartTag(TextAppender sink, boolean showAtts) {
    sink.appendChar('<').appendText(getName());
    if (showAtts) {
      MapCollection atts = getAttributeMap();
      // Keys are sorted so the output does not depend on the map's iteration order. For example,
      // b="2" a="1" is always written a="1" b="2".
      String[] keys = new String[atts.size()];
      atts.keys(keys);
      ArrayUtil.sort(keys, Comparators.TO_STRING_ORDER);
      for (int i = 0; i < keys.length; i++) {
        sink.appendChar(' ');
        sink.appendText(keys[i]);
        sink.appendChar('=');
        // Every attribute value must be a String, or the cast throws ClassCastException.
        XmlEscaper.escapeAttribute(sink, (String) atts.get(keys[i]), false, null);
      }
    }
    // A childless element is written self-closing, e.g. "<a/>". Otherwise the tag ends with ">".
    if (getChildCollection().isEmpty()) {
      sink.appendChar('/');
    }
    sink.appendChar('>');
    return sink;
  }

  public static final ObjectComparator NODE_ORDER = new XmlNodeComparator();
}
