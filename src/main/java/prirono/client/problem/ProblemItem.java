package prirono.client.problem;

import prirono.collections.util.Collection;
import prirono.collections.util.IIterator;
import prirono.util.CharArrayBuilder;
import prirono.util.ContextException;
import prirono.util.xml.XmlNode;
import prirono.util.xml.XmlNodeSource;
import prirono.util.xml.XmlNodeView;

/** A single labelled problem item with optional arguments */
public final class ProblemItem implements XmlNodeSource {
  public final String problemId;
  public final String[] args;

  /**
   * The args array is stored as given, not copied; null means no arguments, which differs from an
   * empty array in XML and toString.
   */
  public ProblemItem(String problemId, String[] args) {
    this.problemId = problemId;
    this.args = args;
  }

  public String getArgOrDefault(int index, String def) {
    // A missing array or an index past the end yields the default; a negative index is not guarded
    // and throws.
    if (args == null || index>=args.length) {
      return def;
    } else {
      return args[index];
    }
  }

  public XmlNode getNode() {
    XmlNode node = new XmlNode("pitem");
    node.setAttribute("problemid", problemId);
    if (args != null) {
      for (int i = 0; i < args.length; ++i) {
        // Each argument becomes its own parg child, in order, which parse reads back positionally.
        node.addChild(new XmlNode("parg").setAttribute("arg", args[i]));
      }
    }
    return node;
  }

  /**
   * Parse the given problem item in an XML format and return a ProblemItem object
   * 
   * @param view
   *          the problem item in XML format to be parsed
   * @return the ProblemItem object
   * @throws ContextException
   *           if any arise
   */
  public static ProblemItem parse(XmlNodeView view) throws ContextException {
    view.requireName("pitem");
    Collection collection = view.getChildrenNamed("parg");
    String[] args = null;
    // With no parg children args stays null, so an item written with an empty array reads back as
    // null.
    if (!collection.isEmpty()) {
      args = new String[collection.size()];
      IIterator e = collection.iterator();
      for (int i = 0; i < args.length; ++i) {
        // The loop trusts size() to match the iterator's count; args are filled in document order.
        args[i] = ((XmlNodeView)e.next()).expand("arg");
      }
    }
    return new ProblemItem(view.expand("problemid"), args);
  }

  /**
   * @return the problem id followed by the arguments in braces, if any
   */
  @Override
  public String toString() {
    CharArrayBuilder k = new CharArrayBuilder();
    k.appendText(problemId);
    if (args != null) {
      k.appendText("{");
      for (int i = 0; i < args.length; ++i) {
        if (i != 0) {
          k.appendText(",");
        }
        k.appendText(args[i]);
      }
      k.appendText("}");
    }
    return k.toString();
  }
}
