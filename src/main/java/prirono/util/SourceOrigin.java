package prirono.util;

import java.io.File;

/**
 * The base class of sources of input.
 * A SourceOrigin can be linked to its parent entity.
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
   * Return the parent of this SourceOrigin.
   */
  public SourceOrigin parent() {
    return ancestor(1);
  }

  /**
   * Ignores generations and returns this object; subclasses can override it.
   */
  public SourceOrigin ancestor(int generations) {
    return this;
  }

  /**
   * Return the file associated with this origin, if any, or <code>null</code> if none.
   */
  public File getFile() {
    return null;
  }
}
