package prirono.client.problem;

import prirono.CodedMessage;
import prirono.Log;
import prirono.OperationStatus;
import prirono.Reasons;
import prirono.StatusCoded;
import prirono.StatusComponent;
import prirono.collections.util.CircularArrayList;
import prirono.collections.util.IIterator;
import prirono.util.ContextException;
import prirono.util.CharArrayBuilder;
import prirono.util.TextUtil;
import prirono.util.XmlAttributes;
import prirono.util.xml.XmlEscaper;
import prirono.util.xml.XmlNode;
import prirono.util.xml.XmlNodeView;

/**
 *  Structured description of a client problem.
 *
 *  Problem is a list of labelled problem items along with
 *  user message keys, an optional debug message, an error number and an HTTP status.
 */
public final class Problem implements CodedMessage, StatusCoded {

  /** The problem items, most recently added first. */
  final CircularArrayList problemItems;

  /** User message keys that can be displayed by the application */
  final CircularArrayList messages;

  /** The human-friendly context of the problem. */
  String debugMessage;

  /** Error number, zero if none. */
  public final int errno;

  /** HTTP status code, or -1 if it should be derived from the problem items */
  public final int httpStatus;

  /** Optional node attached under the 'attached' element */
  private XmlNodeView attachedView;

  /** The view this problem was parsed from; cleared once the problem is modified. */
  XmlNodeView sourceView;

  /**
   * Get the Problem carried by an operation status
   * 
   * @param source
   *          the OperationStatus object to process
   * @param createIfMissing
   *          whether to create a problem if none is carried
   * @return the Problem object associated with the operation status
   */
  public static Problem fromSource(OperationStatus source, boolean createIfMissing) {
    // Unwrapping lets a Problem nested inside a wrapper reason still be found; the raw value, not
    // the unwrapped one, is what a new top-level error describes.
    Object value = Reasons.unwrap(source.getValue());
    
    if (value instanceof Problem) {
      return (Problem) value;
    } else if (createIfMissing) {
      // Passing null as the task means the built description carries no "top-level task" line.
      return ProblemFactory.createTopLevelError(source.getValue(), null);
    } else {
      return null;
    }
  }

  /**
   * Get the Problem carried by an operation
   * 
   * @param request
   *          the operation to process
   * @param createIfMissing
   *          whether to create a problem if none is carried
   * @return the Problem object associated with the operation
   */
  public static Problem fromRequest(StatusComponent request, boolean createIfMissing) {
    // Same lookup as fromSource, but the created problem also names the request's top task.
    Object value = Reasons.unwrap(request.getResult());
    
    if (value instanceof Problem) {
      return (Problem) value;
    } else if (createIfMissing) {
      return ProblemFactory.createTopLevelError(request.getResult(), request.getComponent().getTopTask());
    } else {
      return null;
    }
  }

  /**
   * Get the Problem carried by an operation status, without creating one
   * 
   * @param source
   *          the OperationStatus object to process
   * @return the Problem object, or null
   */
  public static Problem from(OperationStatus source) {
    return fromSource(source, false);
  }

  /**
   * Parses the problem from the XmlNodeView object
   * 
   * @param view
   *          the XmlNodeView object to process
   * @return the Problem object
   * @throws ContextException
   *           if any arises
   */
  public static Problem parse(XmlNodeView view) throws ContextException {
    // Fails with ContextException on any other element name, so callers must hand over the problem
    // element itself.
    view.requireName("problem");
    
    String debug = view.expandWithDefault("debug", null);
    // Absent attributes fall back to the same defaults the constructors use: errno 0 and http -1,
    // meaning the status is derived later.
    int errno = XmlAttributes.getOptionalInt(view, "errno", 0);
    int httpStatus = XmlAttributes.getOptionalInt(view, "http", -1);
    
    CircularArrayList items = new CircularArrayList();
    
    for (IIterator iterator = view.getChildrenNamed("pitem").listIterator(); iterator.hasNext();) {
      // addLast keeps document order, so a parsed problem lists items exactly as serialised,
      // whereas addItem prepends.
      items.addLast(ProblemItem.parse((XmlNodeView)iterator.next()));
    }
    
    CircularArrayList msgs = new CircularArrayList();
    String msgsText = view.expandWithDefault("msgs", null);
    
    if (msgsText != null) {
      // A comma-separated list such as "a,b" yields two keys; this is the inverse of joinMessages.
      msgs.appendArray(TextUtil.split(msgsText, ',', false));
    }
    
    // Keeping the view lets an unmodified problem be written back by copying it verbatim.
    Problem problem = new Problem(errno, items, msgs, debug, view, httpStatus);
    XmlNodeView attached = view.getSingleChild("attached", null);
    if (attached != null) {
      // Only the single child of the attached element is kept, not the wrapper, matching how
      // toXmlNode re-wraps it.
      problem.attachedView = attached.getOnlyChild(); 
    }
    return problem;
  }

  /**
   * Get the problem from the child node of the given XML node
   * 
   * @param node
   *            the node in which to search for the problem
   * @param createIfMissing
   *            whether to create a problem if none is found
   * @return the parsed problem, or null
   */
  public static Problem fromNode(XmlNode node, boolean createIfMissing) {
    XmlNode problemNode = node.findChild("problem", null);
    if (problemNode == null) {
      if (createIfMissing) {
        // A reply without a problem element is treated as a retryable protocol error rather than
        // success.
        return ProblemFactory.createRetryable();
      } else {
        return null;
      }
    } else {
      try {
        return parse(problemNode);
      } catch (ContextException e) {
        // A malformed problem element never escapes as an exception; it becomes a local protocol
        // error carrying the parse failure text.
        return ProblemFactory.createProtocolError("" + e);
      }
    }
  }

  /**
   * Attach the problem to an XML node
   * 
   * @param node
   *            the node to act on
   * @param problem
   *            the problem to attach
   */
  public static void attachTo(XmlNode node, Problem problem) {
    /* If it is a default problem do not bother */
    if (problem == null || problem == ProblemFactory.DEFAULT_PROBLEM) {
      // The shared default problem and null are never written out, so the receiver sees no problem
      // element at all.
      return;
    }
    node.addChild(problem.toXmlNode());
  }

  /**
   * 
   * @return the attached view (can be null)
   */
  public XmlNodeView getAttached() {
    return attachedView;
  }

  /** Use ProblemFactory to create an instance */
  private Problem(int errno,
      CircularArrayList problemItems,
      CircularArrayList messages,
      String debugMessage,
      XmlNodeView sourceView,
      int httpStatus) {
    this.problemItems = problemItems;
    this.errno = errno;
    this.messages = messages;
    this.debugMessage = debugMessage;
    this.sourceView = sourceView;
    this.httpStatus = httpStatus;
  }

  /**
   * Any item, message or debug change invalidates the parsed source; dropping it forces toXmlNode
   * to rebuild from fields so the edit is not lost.
   */
  private void markModified() {
    if (sourceView != null) {
      Log.recordWithLevel("Parsed problem modified", 5, "problem");
      sourceView = null;
    }
  }

  /** Use ProblemFactory to create an instance */
  Problem(int errno) {
    // Fresh problems start with no source view and no debug message, and httpStatus -1 so the
    // status is derived from items.
    this.problemItems = new CircularArrayList();
    this.messages = new CircularArrayList();
    this.errno = errno;
    this.httpStatus = -1;
  }

  /** Add a problem item. */
  Problem addItem(String problemId) {
    // New items go to the front, so the most recently added item is first; findItem returns the
    // first match.
    problemItems.addFirst(new ProblemItem(problemId,null));
    markModified();
    return this;
  }

  /** Add a problem item with arguments. */
  Problem addItemWithArgs(String problemId, String[] args) {
    problemItems.addFirst(new ProblemItem(problemId, args));
    markModified();
    return this;
  }

  /** Add a problem item with a single argument */
  Problem addItemWithArg(String problemId, String arg) {
    problemItems.addFirst(new ProblemItem(problemId, new String[]{ arg } ));
    markModified();
    return this;
  }

  /** Add a user message key. */
  Problem addMessage(String message) {
    messages.addLast(message);
    markModified();
    return this;
  }

  /** Set a debugging message.
    * @param debugMessage is something to include as developer-friendly message.
    * If set, it will override any previous value, and the replacement is logged */
  Problem setDebugMessage(String debugMessage) {
    // Replacing an existing debug message is logged so the earlier context is not silently lost.
    if (this.debugMessage != null) {
      Log.recordWithLevel("Debug message "+this.debugMessage+" replaced with "+debugMessage, 10, "problem");
    }
    this.debugMessage = debugMessage;
    markModified();
    return this;
  }

  /** Set a debugging message from a throwable.
    * @param debugCause is something to include as developer-friendly message.
    * If set, it will override any previous value, and the replacement is logged */
  Problem setDebugCause(Throwable debugCause) {
    if (this.debugMessage != null) {
      Log.recordWithLevel("Debug message "+this.debugMessage+" replaced with "+debugCause, 10, "problem");
    }
    // String.valueOf turns a null throwable into the text "null" rather than failing.
    this.debugMessage = String.valueOf(debugCause);
    markModified();
    return this;
  }

  /** Debug message, problem items, errno and user message keys */
  @Override
  public String toString() {
    CharArrayBuilder builder = new CharArrayBuilder();
    if (debugMessage != null) {
      builder.appendText(debugMessage+": ");
    }
    builder.appendText(TextUtil.formatCollection(problemItems));
    if (errno != 0) {
      builder.appendText("("+errno+")");
    }
    builder.appendText(TextUtil.formatCollection(messages));
    return builder.toString();
  }

  public String getDebugMessage() {
    return debugMessage;
  }

  //@formatter:off
  /** Find the problem item with the given id, or null */
  public ProblemItem findItem(String id) {
    for (IIterator iterator = problemItems.listIterator(); iterator.hasNext();) {
      ProblemItem item = (ProblemItem)iterator.next();
      // Calling equals on the stored id means a null problemId throws here, while a null argument
      // simply never matches.
      if (item.problemId.equals(id)) {
        return item;
      }
    }
    return null;
  }
  //@formatter:on

  /** Check if a certain part of the problem exists */
  public boolean hasItem(String id) {
    return(findItem(id) != null);
  }

  /** Log with default level of the error */
  Problem logDefault() {
   return logAt(15);
 }

  /** Log this problem at the given level. */
  Problem logAt(int level) {
    Log.recordWithLevel("Constructed problem "+this, level, "problem");
    return this;
  }

  /** Log this problem at the given level, with a source object. */
  Problem logAtWithSource(Object source, int level) {
    Log.recordRaw(source, "Constructed problem "+this, level, "problem");
    return this;
  }

  private String joinMessages() {
    CharArrayBuilder k = new CharArrayBuilder();
    // Produces "a,b" with no trailing comma; an empty list gives an empty string, but the caller
    // skips that case.
    for (int i = 0; i < messages.size(); i++) {
      if (i != 0) {
        k.appendText(",");
      }
      k.appendObject(messages.getAt(i));
    }
    return k.toString();
  }

  /** Generate a representation of Problem in Xml node form */
  private XmlNode toXmlNode() {
    XmlNode node;
    if (sourceView != null) {
      // An unmodified parsed problem is copied as received, keeping attributes this class does not
      // model.
      node = XmlNode.copy(sourceView, true);
    } else {
      node = new XmlNode("problem");
      if (debugMessage != null) {
        node.setAttribute("debug", debugMessage);
      }
      if (errno != 0) {
        node.setAttribute("errno", ""+errno);
      }
      // The http attribute is always written, resolved through getStatusCode, so a reader never
      // needs the derivation rules.
      node.setAttribute("http", ""+getStatusCode());
      if (!messages.isEmpty()) {
        node.setAttribute("msgs", joinMessages());
      }
      node.addChildren(XmlEscaper.toNodeList(problemItems));
      if (attachedView != null) {
        node.addChild(new XmlNode("attached").addChild(attachedView));
      }
    }
    return node;
  }

  /**
   * Returns the message code of a problem
   *
   * @return the problem message code
   */
  public int getCode() {
    // Every problem reports the same message code; the detail lives in the items and errno.
    return 40029;
  }

  /**
   * Returns the Problem itself as the payload
   *
   * @return this Problem
   */
  public Object getPayload() {
    return this;
  }

  public int getStatusCode() {
   // -1 is the sentinel for "not given"; any other value, even unusual ones, is returned
   // unchanged.
   if (httpStatus != -1) {
      return httpStatus;
    } else {
      return ProblemFactory.httpStatusFor(this);
    }
  }
}
