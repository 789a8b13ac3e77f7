package prirono.util.xml;

import java.io.File;
import java.io.UnsupportedEncodingException;

import prirono.Checks;
import prirono.collections.util.ArrayMap;
import prirono.collections.util.HashMap;
import prirono.util.CharArrayBuilder;
import prirono.util.CharReader;
import prirono.util.Described;
import prirono.util.FileConstants;
import prirono.util.HtmlTags;
import prirono.util.LineTrackingReader;
import prirono.util.PathCursor;
import prirono.util.SourceOrigin;
import prirono.util.StringCharReader;
import prirono.util.TextUtil;
import prirono.util.ContextException;

/** A simple XML parser. Supports elements, attributes, text, comments, CDATA sections, processing instructions,
 the <code>&lt;?xml ...?></code> declaration (including a change of encoding), and internal DTD entity declarations.
 External entities are not supported. An optional HTML mode tolerates attributes without values and
 mismatched end tags. */
public final class XmlParser extends LineTrackingReader {

  private boolean htmlMode, htmlTags, keepText;
  /** The location used when parsing a plain string */
  public static final PathCursor UNSPECIFIED_SOURCE = new PathCursor("Unspecified XML stream");
  /** The directory of the source file. Null if the source has no file. */
  private File baseDirectory;
  /** The set of entities to substitute, identified by entity name */
  private HashMap entities;
  /** The parser whose entity reference this parser expands, or null for the document parser. */
  private XmlParser parentParser;
  /** The name of the entity whose replacement text this parser reads, or null for the document parser. */
  private String entityName;
  /** The name of the entity most recently read by {@link #readEntityRef()}. */
  private String referencedEntity;
  /** The characters of entity replacement text read so far; only the document parser's count is used. */
  private int expandedChars;
  /** The most entity replacement text a document may expand to; ordinary documents stay far below it. */
  private static final int MAX_EXPANDED_CHARS = 1 << 20;

  /** Parses <i>stream</i> to an XML object representation with exactly one root element.
   @param source A location descriptor used for error reports
   @param stream A cursor supplying the xml text */
  public static XmlNode parse(SourceOrigin source, CharReader stream) throws ContextException {
    // Comments are dropped rather than kept as nodes.
    return parse(source, stream, false);
  }

  /** @param keepText Whether comments are kept as <code>"!--"</code> nodes */
  public static XmlNode parse(SourceOrigin source, CharReader stream, boolean keepText) throws ContextException {
    XmlParser parser = new XmlParser(source, stream);
    parser.keepText = keepText;
    return parser.parseRoot();
  }

  public static XmlNode parse(String xmlToParse) throws ContextException {
    return parse(UNSPECIFIED_SOURCE, new StringCharReader(xmlToParse));
  }

  private XmlParser(SourceOrigin source, CharReader stream) throws ContextException {
    super(source, stream, true);
    setLocation(location);
  }

  private void setLocation(SourceOrigin source) {
    location = source;
    File sourceFile = source.getFile();
    if (sourceFile != null) {
      baseDirectory = sourceFile.getParentFile();
      // A bare file name has no parent, so the current directory stands in.
      if (baseDirectory == null) {
        baseDirectory = FileConstants.CURRENT_DIR;
      }
    }
  }

  /** Parses the stream */
  private XmlNodeData parseDocument() throws ContextException {
    XmlNodeData parent = new XmlNodeData();
    XmlTextBuilder text = new XmlTextBuilder(this);
    // DTD declarations go into this parser's own copy, so XmlEntities.namedEntities stays
    // unchanged across documents.
    copyEntities();
    parseTail(parent, text);
    parent.children = text.build();
    return parent;
  }

  /** Copies the predefined entities into this parser's own entity map. */
  private void copyEntities() {
    if (entities == null) {
      entities = new HashMap(XmlEntities.namedEntities.size());
    }
    entities.putAll(XmlEntities.namedEntities);
  }

  /** Parses the stream and makes sure that it contains exactly one <code>XmlNode</code> */
  private XmlNode parseRoot() throws ContextException {
    XmlNodeData doc = parseDocument();
    // The document needs exactly one top-level node. For example, "<a/><b/>" fails with "XML file
    // has 2 elements". The error points at the first node when it is Described.
    if (doc.children.size() != 1) {
      Described loc = location;
      if (doc.children.size() > 0 && doc.children.getAt(0) instanceof Described) {
        loc = (Described) doc.children.getAt(0);
      }
      throw new ContextException(loc,
                                 "XML file has " + doc.children.size() + " elements");
    }
    return (XmlNode) doc.children.getAt(0);
  }

  /** Creates an XmlParser that shares the location and the entity map with a parent parser. */
  private XmlParser(XmlParser parent, CharReader substream) throws ContextException {
    this(parent.location, substream);
    // The same map object is shared, so entity text can refer to entities the document's DTD
    // declared.
    entities = parent.entities;
    parentParser = parent;
  }

  /** Creates a parser for the replacement text of the named entity; a reference to an entity that is already
   being expanded, or one that takes the document's expanded text past {@link #MAX_EXPANDED_CHARS}, is an error. */
  private XmlParser entityParser(String name, String value) throws ContextException {
    XmlParser document = this;
    // Walking up the chain both detects a reference to an entity already being expanded, directly
    // or through others, and finds the document parser at the top.
    for (XmlParser p = this; p != null; p = p.parentParser) {
      if (name.equals(p.entityName)) {
        throw new ContextException(location, "Recursive entity reference &" + name + ";");
      }
      document = p;
    }
    // The count accumulates on the document parser across all nesting levels. For example, 2000
    // references to a 1000-character entity add up to 2,000,000, which exceeds 1,048,576 and
    // fails.
    document.expandedChars += value.length();
    if (document.expandedChars > MAX_EXPANDED_CHARS) {
      throw new ContextException(location, "Entity expansion exceeds " + MAX_EXPANDED_CHARS + " characters at &" + name + ";");
    }
    XmlParser sub = new XmlParser(this, new StringCharReader(value));
    sub.entityName = name;
    return sub;
  }

  private void requireTerminated(SourceOrigin startLoc, String construct) throws ContextException {
    if (current == '\ufffe') {
      throw new ContextException(startLoc, construct + " does not termintate until EOF");
    }
  }

  private void expect(String expectation, char expected) throws ContextException {
    // advance returns the consumed character while the field current becomes the next one.
    char current = advance();
    if (current != expected) {
      throw new ContextException(this, "Expected '" + expected + "' after " + expectation);
    }
  }

  private String parseComment(SourceOrigin start) throws ContextException {
    expect("<!", '-');
    expect("<!-", '-');
    CharArrayBuilder buff = keepText ? new CharArrayBuilder() : null;
    while (true) {
      char current = advance();
      // Stops at the first "--". The closing '>' must follow right after it, so "<!-- a -- b -->"
      // fails.
      if (current == '-' && this.current == '-') {
        break;
      }
      if (buff != null) {
        buff.putChar(current);
      }
      // Checked after each character so an unterminated comment is reported at its start.
      requireTerminated(start, "XML comment");
    }
    advance();
    expect("<!--...--", '>');
    return buff != null ? buff.toString() : null;
  }

  /** Skips whitespace and '#' line comments.
   * @param skipComments Also skip <code>&lt;!-- --></code> comments
   */
  private void skipWhitespace(boolean skipComments) throws ContextException {
    while (true) {
      switch (current) {
        case '<':
          if (skipComments) {
            // With skipComments set, any '<' here must begin a comment. Otherwise expect throws on
            // the missing '!'.
            advance();
            expect("<...<", '!');
            SourceOrigin start = location;
            parseComment(start);
          } else {
            return;
          }
          break;
        // '#' starts a comment that runs to the end of the line or EOF.
        case '#':
          while (true) {
            advance();
            if (current == '\n' || current == '\ufffe') {
              break;
            }
          }
          break;
        case ' ':
        case '\t':
        case '\r':
        case '\n':
          advance();
          break;
        default:
          return;
      }
    }
  }

  /** Tests if the char is a valid first char in an XML name. */
  private static boolean isNameStart(char c) {
    // Digits, '-' and '.' may follow the first character but cannot start a name.
    if (!Character.isLetter(c) && c != '_' && c != ':') {
      return false;
    }
    return true;
  }

  /** Tests if the char may appear after the first char of an XML name. */
  private static boolean isNameChar(char c) {
    // After the first character: letters, digits, marks, and only '-', '_', ':' or '.' from
    // punctuation.
    switch (Character.getType(c)) {
      case Character.LOWERCASE_LETTER:
      case Character.UPPERCASE_LETTER:
      case Character.LETTER_NUMBER:
      case Character.MODIFIER_LETTER:
      case Character.OTHER_LETTER:
      case Character.TITLECASE_LETTER:
      case Character.DECIMAL_DIGIT_NUMBER:
      case Character.COMBINING_SPACING_MARK:
      case Character.ENCLOSING_MARK:
      case Character.NON_SPACING_MARK: {
        return true;
      }
      case Character.DASH_PUNCTUATION: {
        return c == '-';
      }
      case Character.CONNECTOR_PUNCTUATION: {
        return c == '_';
      }
      case Character.OTHER_PUNCTUATION: {
        return c == ':' || c == '.';
      }
      case Character.START_PUNCTUATION:
      case Character.END_PUNCTUATION:
      case Character.MATH_SYMBOL:
      case Character.FINAL_QUOTE_PUNCTUATION:
      case Character.INITIAL_QUOTE_PUNCTUATION:
      case Character.MODIFIER_SYMBOL:
      case Character.OTHER_SYMBOL: {
        return false;
      }
      case Character.OTHER_NUMBER: {
        return false;
      }
      case Character.SPACE_SEPARATOR:
      case Character.CONTROL:
      case Character.LINE_SEPARATOR:
      case Character.PARAGRAPH_SEPARATOR: {
        return false;
      }
      default: {
        return false;
      }
    }
  }

  /** Parses an XML name */
  private String readName() throws ContextException {
    char ch = advance();
    if (!isNameStart(ch)) {
      throw new ContextException(this, "An XML name was expected here");
    }
    CharArrayBuilder name = new CharArrayBuilder();
    name.putChar(ch);
    while (isNameChar(current)) {
      name.putChar(advance());
    }
    // Trailing whitespace and comments are skipped, so callers see the next significant character
    // in current.
    skipWhitespace(true);
    // Interned so that tag names can be compared with ==, as parseContent does with end tags.
    return name.toString().intern();
  }

  /** Reads a numeric character reference after the '&amp;', including the closing ';'. */
  private int readCharRef() throws ContextException {
    advance();
    int n = 0;
    // Decimal form: "&#65;" gives 65. The hex branch reads "&#x41;" as 65 too.
    if (Character.isDigit(current)) {
      while (true) {
        n = n * 10 + Character.digit(current, 10);
        advance();
        if (!Character.isDigit(current)) {
          break;
        }
      }
    } else {
      // Anything but a digit after "&#" must be a lowercase 'x'.
      expect("&#", 'x');
      int dig;
      while ((dig = Character.digit(current, 16)) != -1) {
        n *= 16;
        n += dig;
        advance();
      }
    }
    expect("&#xxx", ';');
    return n;
  }

  /** Reads an entity reference. The stream is left after the ';' character. */
  private Object readEntityRef() throws ContextException {
    String entityName = readName();
    expect("&" + entityName, ';');
    // Kept so the caller can pass the name to entityParser, since only the value is returned.
    referencedEntity = entityName;
    // Values are either a single Character or String replacement text, which the callers expand.
    Object entity = entities.get(entityName);
    if (entity == null) {
      throw new ContextException(location, "Unknown entity reference &" + entityName + ";");
    }
    return entity;
  }

  /** Turns CR, LF and TAB into a space. */
  private static char normalizeWhitespace(char c) {
    return c == 13 || c == 10 || c == 9 ? ' ' : c;
  }

  /** Reads characters until one of <code>delim</code> or EOF.
   Mode 10 keeps '&amp;' as is, 11 reads an attribute value, 12 an entity value. */
  private void readUntil(int mode, String delim, CharArrayBuilder buf) throws ContextException {
    // A null delim reads to EOF. Nested entity text is read this way.
    while (delim == null || delim.indexOf(current) == -1) {
      if (current == '\ufffe') {
        return;
      }
      // Shadows the field. The local is the consumed character and this.current the one after it.
      char current = advance();
      if (current == '&' && mode != 10) {
        if (this.current == '#') {
          buf.putCodePoint(readCharRef());
          continue;
        }
        // In entity values only character references are resolved. A named reference keeps its '&'
        // and the name is read as plain text, to be expanded when the entity is used.
        if (mode == 12) {
          buf.putChar('&');
          continue;
        }
        if (mode != 11) {
          Checks.assertTrue(false, "prirono.util.xml.XmlParser.java(XmlParser.java:460)");
        }
        Object entity = readEntityRef();
        if (entity instanceof Character) {
          buf.putChar(normalizeWhitespace(((Character) entity).charValue()));
        } else if (entity instanceof String) {
          // The nested text is read into the same buffer with the same mode, so it is normalized
          // like the surrounding value.
          entityParser(referencedEntity, (String) entity).readUntil(mode, null, buf);
        } else {
          throw new ContextException(location, "External entities not allowed in attributes");
        }
      } else if (mode == 11) {
        // Inside attribute values, a raw '<' is rejected, and CR, LF and TAB become spaces.
        if (current == '<') {
          throw new ContextException(this, "< must be escaped as &lt; in attribute strings");
        }
        buf.putChar(normalizeWhitespace(current));
      } else {
        buf.putChar(current);
      }
    }
  }

  /** Tests if each character in a string is alphanumeric or one of .:+-_~ */
  final static boolean isNmtoken(String att) {
    if (att.length() == 0) {
      return false;
    }
    for (int i = 0; i < att.length(); i++) {
      char ch = att.charAt(i);
      if (!Character.isLetterOrDigit(ch) && ".:+-_~".indexOf(ch) < 0) {
        return false;
      }
    }
    return true;
  }

  /** Reads a quoted string, or an unquoted one that ends at whitespace or markup characters. */
  private String parseValue(int mode) throws ContextException {
    skipWhitespace(true);
    SourceOrigin start = location;
    String delim;
    switch (current) {
      case '\'':
        delim = "'";
        advance();
        break;
      case '"':
        delim = "\"";
        advance();
        break;
      // A '>' where a value belongs is consumed before the error is thrown.
      case '>':
        advance();
        throw new ContextException(this, "String expected");
      default:
        // An unquoted value ends at whitespace, a quote, '=', '<' or '>'.
        delim = " \"'=\t\r\n<>";
    }
    CharArrayBuilder name = new CharArrayBuilder();
    readUntil(mode, delim, name);
    // Comparing references works because an unquoted delim is this very literal. Only quoted
    // values need the closing quote, which is then consumed.
    if (delim != " \"'=\t\r\n<>") {
      requireTerminated(start, delim + "-delimited string");
      advance();
    }
    skipWhitespace(true);
    return name.toString();
  }

  /** Parses a set of attributes into the supplied hash */
  private void parseAttributes(HashMap atts) throws ContextException {
    // Stops at the first character that cannot start a name, such as '/', '>' or '?'.
    while (isNameStart(current)) {
      String attName = readName().intern();
      String value;
      // In HTML mode a bare attribute like "disabled" gets the value "".
      if (htmlMode && current != '=') {
        value = "";
      } else {
        expect(attName, '=');
        value = parseValue(11);
      }
      // A repeated name, as in x="1" x="2", is an error rather than an overwrite.
      if (atts.containsKey(attName)) {
        throw new ContextException(location, "\n" + attName + " attribute multiply defined");
      }
      atts.put(attName, value);
    }
  }

  /** External entities are not supported; always throws. */
  private XmlDoctype externalEntity() throws ContextException {
    throw new ContextException(location, "External entities are not supported");
  }

  /** Reads DTD entity definitions.
   @param expectEof Whether EOF marks the end of the DTD. */
  private void parseDtd(SourceOrigin start, boolean expectEof) throws ContextException {
    while (true) {
      // Passes false so that '<' stops here and is handled below as a declaration.
      skipWhitespace(false);
      // Inside an internal subset, EOF is an error. With expectEof set, it ends the DTD.
      if (!expectEof) {
        requireTerminated(start, "Internal DTD fragment");
      }
      // Any other character ends the DTD, e.g. the ']' closing an internal subset.
      if (current != '<') {
        return;
      }
      SourceOrigin declStart = location;
      advance();
      expect("<", '!');
      if (current == '-') {
        parseComment(declStart);
      } else {
        String dtdType = readName();
        if (dtdType.equals("ENTITY")) {
          String name = readName();
          if (current == '\'' || current == '"') {
            // Only quoted values declare internal entities. A SYSTEM or PUBLIC form reaches
            // externalEntity, which always throws.
            entities.put(name, parseValue(12));
          } else {
            entities.put(name, externalEntity());
          }
          expect("<!ENTITY...", '>');
        } else {
          throw new ContextException(declStart, "<!" + dtdType + "...> is not supported.");
        }
      }
    }
  }

  /** Parses a series of sibling nodes. Returns the name of the end tag that stopped parsing, "" for
   <code>&lt;/></code>, or null at EOF. <code>parseParent</code> is only non-null at document level. */
  private String parseContent(XmlNodeData parseParent, XmlTextBuilder text) throws ContextException {
    mainloop:
    while (true) {
      switch (current) {
        case ' ':
        case '\t':
        case '\n':
        case '\r':
          text.appendChar(advance());
          continue;
        case '\ufffe':
          // EOF clears any pending end tag and reports null.
          pendingEndTag = null;
          return null;
        case '&':
          advance();
          if (current == '#') {
            text.beginText(location).putCodePoint(readCharRef());
            continue;
          }
          Object entity = readEntityRef();
          if ((entity instanceof Character)) {
            text.beginText(location).putChar(((Character) entity).charValue());
            continue;
          }
          // Replacement text is parsed as markup with no document parent, so declarations are
          // rejected. parseTail also rejects any end tag that does not close an element opened
          // within the same text.
          entityParser(referencedEntity, (String) entity).parseTail(null, text);
          continue;
        case '<':
          advance();
          SourceOrigin start = location;
          switch (current) {
            case '!':
              advance();
              switch (current) {
                case '-': {
                  String comment = parseComment(start);
                  if (comment != null) {
                    ArrayMap props = new ArrayMap(1);
                    props.put("text", comment);
                    XmlNode commentNode = new XmlNode("!--", props, start);
                    text.addNode(commentNode);
                  }
                  continue mainloop;
                }
                case '[': {
                  advance();
                  String dtdType = readName();
                  if (!dtdType.equals("CDATA")) {
                    throw new ContextException(start, "<![" + dtdType + "[...]]> sections are not supported");
                  }
                  expect("<![CDATA", '[');
                  SourceOrigin cdataStart = location;
                  CharArrayBuilder cdata = new CharArrayBuilder();
                  while (true) {
                    char ch = advance();
                    // After "]]", further ']' characters are kept as content, so "x]]]>" yields
                    // "x]". If no '>' follows, the two ']' are kept as well.
                    if (ch == ']' && current == ']') {
                      advance();
                      while (ch == current) {
                        cdata.putChar(advance());
                      }
                      if (current == '>') {
                        advance();
                        break;
                      }
                      cdata.putChar(ch);
                    }
                    cdata.putChar(ch);
                    // Checked against the section start so an unterminated CDATA is reported where
                    // it began.
                    requireTerminated(start, "CDATA");
                  }
                  text.addNode(new XmlTextNode(cdataStart, cdata.toString()));
                  continue mainloop;
                }
                default: {
                  String dtdType = readName();
                  // Declarations are allowed only at document level, where parseParent is
                  // non-null.
                  if (parseParent == null) {
                    throw new ContextException(start, "<!" + dtdType + "...> not allowed inside element");
                  }
                  if (dtdType.equals("DOCTYPE")) {
                    parseParent.doctypeName = readName();
                    // A DOCTYPE with an external identifier fails here, since externalEntity
                    // always throws.
                    if (current != '[' && current != '>') {
                      // Parse an external entity
                      parseParent.doctype = externalEntity();
                    }
                    if (current == '[') {
                      advance();
                      parseDtd(location, false);
                      expect("internal DTD fragment", ']');
                    }
                    expect("<!DOCTYPE...", '>');
                  } else {
                    throw new ContextException(location, "<!" + dtdType + "...> cannot be parsed");
                  }
                  continue mainloop;
                }
              }
            case '/':
              advance();
              // "</>" yields "", which the caller accepts as closing any open element.
              String name = current != '>' ? readName() : "";
              pendingEndTag = null;
              return name;
            case '?':
              advance();
              String processing = readName();
              if (processing.equals("xml")) {
                // The XML declaration; its attributes go to the document, and it may switch the encoding
                HashMap definition = parseParent != null ? parseParent.attributes : new HashMap(8);
                parseAttributes(definition);
                expect("<?xml...", '?');
                // The encoding switches only when the reader is ready. An unsupported encoding, or
                // a null subReader, keeps the current reader.
                if (this.reader.isReady()) {
                  Object encoding = definition.get("encoding");
                  if (encoding instanceof String) {
                    try {
                      CharReader other = this.reader.subReader((String) encoding);
                      if (other != null) {
                        this.reader = other;
                      }
                    } catch (UnsupportedEncodingException e) {
                    }
                  }
                }
                expect("<?xml...?", '>');
              } else {
                CharArrayBuilder pi = new CharArrayBuilder();
                while (true) {
                  char c = advance();
                  // The data runs to the first "?>" and is trimmed. For example, "<?php echo 1 ?>"
                  // becomes a "?php" node with data "echo 1".
                  if (c == '?' && current == '>') {
                    advance();
                    break;
                  }
                  requireTerminated(start, "Processing instruction");
                  pi.putChar(c);
                }
                pi.trim();
                HashMap props = new HashMap(1);
                props.put("data", pi.toString());
                XmlNode piNode = new XmlNode("?" + processing, props, null, start);
                text.addNode(piNode);
              }
              continue mainloop;
            default:
              String tag = readName();
              String tagName = tag;
              XmlTextBuilder childText = new XmlTextBuilder(this);
              childText.hasText = text.hasText;
              // Tag names are lower-cased only in HTML tag mode and while the enclosing content is
              // not yet marked as text.
              if (htmlTags && !text.hasText) {
                tagName = TextUtil.toLowerCase(tagName).intern();
                if (HtmlTags.isBlockTag(tagName)) {
                  childText.hasText = true;
                } else if (HtmlTags.isInlineTag(tagName)) {
                  childText.hasText = true;
                  text.hasText = true;
                }
              }
              HashMap atts = new HashMap(8);
              parseAttributes(atts);
              // A self-closing tag has no content, so parseContent is not entered.
              if (current == '/') {
                advance();
                expect("<" + tag + ".../", '>');
              } else {
                expect("<" + tag + "...", '>');
                String endTag = parseContent(null, childText);
                // == is valid because readName interns. An end tag of "" closes whatever element
                // is open.
                if (endTag != tag && endTag != "") {
                  if (!htmlMode) {
                    if (endTag == null) {
                      throw new ContextException(location, "EOF with missing </" + tag + ">");
                    }
                    throw new ContextException(location, "Expected </" + tag + ">, not </" + endTag + ">");
                  }
                  // In HTML mode the unmatched end tag also closes this element and is passed on upwards
                  XmlNode brokenTag = new XmlNode("-" + tag, atts, null, start);
                  text.addNode(brokenTag);
                  text.addBuilder(childText);
                  // Only the innermost unclosed element is recorded, since outer levels find the
                  // field already set.
                  if (pendingEndTag == null) {
                    pendingEndTag = tag;
                  }
                  return endTag;
                }
                // readName already skipped trailing whitespace. For "</>", current is already '>'.
                expect("</" + endTag, '>');
              }
              XmlNode elem = new XmlNode(tag, atts, childText.build(), start);
              text.addNode(elem);
              continue mainloop;
          }
        default: {
          // Plain text runs until '<', '&' or EOF, keeping any whitespace inside it.
          CharArrayBuilder plain = text.beginText(location);
          do {
            plain.putChar(advance());
          } while (current != '<' && current != '&' && current != '\ufffe');
          continue mainloop;
        }
      }
    }
  }

  /* Parses content up to EOF. A remaining end tag is an error. */
  private void parseTail(XmlNodeData parseParent, XmlTextBuilder text) throws ContextException {
    String endTag = parseContent(parseParent, text);
    // Any end tag left over at this level is an error. pendingEndTag names the element that HTML
    // mode could not close.
    if (endTag != null) {
      if (pendingEndTag != null) {
        throw new ContextException(location, "Expected </" + pendingEndTag + ">, not </" + endTag + ">");
      } else {
        throw new ContextException(location, "Expected EOF, not </" + endTag + ">");
      }
    }
  }

  /** The name of the first element closed by a mismatched end tag in HTML mode, or null. */
  private String pendingEndTag;
}
