package prirono.util.xml;

import prirono.Checks;
import prirono.collections.util.CircularArrayList;
import prirono.collections.util.Collection;
import prirono.collections.util.HashMap;
import prirono.collections.util.IIterator;
import prirono.collections.util.IMapIterator;
import prirono.collections.util.IndexedCollection;
import prirono.collections.util.IndexedIterator;
import prirono.collections.util.RemovingMapIterator;
import prirono.collections.util.MapCollection;
import prirono.collections.util.DoublyLinkedList;
import prirono.collections.util.ObjectList;
import prirono.collections.util.ObjectMap;
import prirono.util.CompositeOrigin;
import prirono.util.Described;
import prirono.util.SourceOrigin;

/** A named node with an ordered list of child nodes and a map of named attributes. */
public class XmlNode extends XmlNodeView implements Described, XmlLookup, XmlMarker {

  private String name;
  private ObjectMap attributes;
  private ObjectList children;
  private SourceOrigin location;

  /** Creates a childless node without attributes. */
  public XmlNode(String nm) {
    this(nm, null, null, null);
  }

  /** Creates a node from the given tables, without copying them. Null tables are replaced by empty ones. */
  public XmlNode(String nm, ObjectMap attrs, ObjectList children) {
    this(nm, attrs, children, null);
  }

  public XmlNode(String nm, ObjectMap attrs) {
    this(nm, attrs, null, null);
  }

  public XmlNode(String nm, ObjectMap attrs, SourceOrigin loc) {
    this(nm, attrs, null, loc);
  }

  /** Creates a new node.
   @param attrs Attribute values identified by names. If <code>null</code>, an empty collection is allocated.
   @param sub An indexable collection of child nodes. If <code>null</code>, an empty collection is allocated.
   */
  public XmlNode(String nm, ObjectMap attrs, ObjectList sub, Described loc) {
    // Tables passed in are used as given, so later changes by the caller show through in this
    // node. A null list becomes a DoublyLinkedList and a null map a HashMap.
    children = sub == null ? new DoublyLinkedList() : sub;
    attributes = attrs == null ? new HashMap(4) : attrs;
    // Interned so that XmlNodeView can match child names with ==. A null name throws
    // NullPointerException here.
    name = nm.intern();
    // Only the descriptor of loc is kept. A null loc leaves the location null.
    location = loc == null ? null : loc.getDescriptor();
    // Names starting with '<' are reported through Checks only for plain XmlNode instances. The
    // exact-class test lets subclasses use such names.
    if (nm.startsWith("<") && getClass() == XmlNode.class) {
      Checks.assertTrue(false, "An ordinary XML node cannot have the name " + nm + ":\n" + loc);
    }
  }

  @Override
  public final String getName() {
    return name;
  }

  /** Returns the node's attributes. */
  public final ObjectMap getAttributes() {
    return attributes;
  }

  /** Creates an iterator over all attributes. */
  public final RemovingMapIterator attributeIterator() {
    return attributes.iterator();
  }

  public final boolean hasAttribute(String attrName) {
    Object attrValue = attributes.get(attrName);
    return attrValue != null;
  }

  public final XmlNode setAttribute(String attrName, String attrValue) {
    Checks.assertNotNull(attrName);
    Checks.assertNotNull(attrValue);
    // An existing value under the same name is replaced.
    attributes.put(attrName, attrValue);
    return this;
  }

  public final XmlNode addAttributes(MapCollection moreAttrs) {
    attributes.putAll(moreAttrs);
    return this;
  }

  /** Returns the named attribute if it is a string, otherwise the default. */
  public final String expandWithDefault(String attrName, String defaultAttr) {
    // A missing attribute, or a value that is not a String, yields the default.
    Object attr = attributes.get(attrName);
    if (attr instanceof String) {
      return (String) attr;
    }
    return defaultAttr;
  }

  /** Returns the live list of children. */
  public final ObjectList getChildren() {
    return children;
  }

  public final IndexedIterator newChildIterator() {
    return children.listIterator();
  }

  public final XmlNode addChildren(Collection kids) {
    children.addAllItems(kids);
    return this;
  }

  public final XmlNode addChild(XmlNodeView kid) {
    // Null children are reported before anything is added, so the list never holds null.
    if (kid == null) {
      Checks.assertTrue(false, "prirono.util.xml.XmlNode.java(XmlNode.java:282)");
    }
    children.addLast(kid);
    return this;
  }

  /** Copies a node. With <code>cloneKids</code> the children are copied recursively, otherwise they are shared. */
  public static XmlNode copy(XmlNodeView oldNode, boolean cloneKids, SourceOrigin parentLoc, boolean concat) {
    if (oldNode == null) {
      return null;
    }
    ObjectList kids;
    if (cloneKids) {
      Collection oldKids = oldNode.getChildCollection();
      // Sized to the old child count so the list does not have to grow while filling.
      kids = new CircularArrayList(oldKids.size());
      IIterator oldKidsIter = oldKids.iterator();
      while (oldKidsIter.hasNext()) {
        // Recurses once per tree level. Every descendant gets the same parentLoc and concat flag.
        kids.addLast(copy((XmlNodeView) oldKidsIter.next(), true, parentLoc, concat));
      }
    } else {
      // A new list holding the same child objects. Adding or removing children on the copy leaves
      // the original's list alone.
      kids = new CircularArrayList(oldNode.getChildCollection());
    }
    String contents = oldNode.getValue();
    // With concat false, the old node's descriptor is left out and only parentLoc contributes.
    SourceOrigin loc = CompositeOrigin.concat(parentLoc, concat ? oldNode.getDescriptor() : null);
    if (contents == null) {
      return new XmlNode(oldNode.getName(), new HashMap(oldNode.getAttributeMap()), kids, loc);
    } else {
      // For a text node only the location and the text carry over. The kids built above are not
      // used.
      return new XmlTextNode(loc, contents);
    }
  }

  /** Copies a node, keeping the locations of the original nodes. */
  public static XmlNode copy(XmlNodeView oldNode, boolean full) {
    // With full false, the copy shares the original's child nodes.
    return copy(oldNode, full, null, true);
  }

  /** The location of the XML node, if known */
  public final SourceOrigin getDescriptor() {
    return location;
  }

  /** Returns the first child with the given name, or the fallback. */
  public final XmlNode findChild(String matchName, XmlNode fallback) {
    // Throws ClassCastException if the first matching child is a view that is not an XmlNode.
    return (XmlNode) super.findChild(matchName, fallback);
  }

  @Override
  public String getValue() {
    // A null value is what marks an element. copy and describeWith both branch on it.
    return null;
  }

  @Override
  public IndexedCollection getChildCollection() {
    return getChildren();
  }

  @Override
  public IIterator childIterator() {
    return newChildIterator();
  }

  @Override
  public MapCollection getAttributeMap() {
    return getAttributes();
  }

  @Override
  public IMapIterator attributeEntryIterator() {
    return attributeIterator();
  }
}
