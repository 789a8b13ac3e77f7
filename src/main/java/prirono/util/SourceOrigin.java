package prirono.util;

import java.io.File;

/**
 * The base class of sources of input.
 * A SourceOrigin can give the origin of the next line.
 */
public abstract class SourceOrigin implements Described {
  public final SourceOrigin getDescriptor() {
      return this;
  }

  @Override
  public final String toString() {
    return describe();
  }

  /**
   * Return the origin of the line after this one.
   */
  public SourceOrigin nextLine() {
    return linesLater(1);
  }

  /**
   * Ignores lines and returns this object; subclasses can override it.
   */
  public SourceOrigin linesLater(int lines) {
    return this;
  }

  /**
   * Return the file associated with this origin, if any, or <code>null</code> if none.
   */
  public File getFile() {
    return null;
  }
}
