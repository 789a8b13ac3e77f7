package prirono.util;

import java.io.File;

/**
 * A {@link SourceOrigin} that consists of two origins.
 */
public final class CompositeOrigin extends SourceOrigin {
  public final SourceOrigin first;
  public final SourceOrigin second;

  public CompositeOrigin(SourceOrigin first, SourceOrigin second) {
    this.first = first;
    this.second = second;
  }

  /**
   * Combine a pair of SourceOrigins.
   * If one of them is <code>null</code>, return the other one instead.
   * Else, return a {@link CompositeOrigin} with these as its components.
   */
  public static SourceOrigin concat(SourceOrigin first, SourceOrigin second) {
      // Returns null only when both origins are null.
      if (null == first) return second;
    if (null == second) return first;
    return new CompositeOrigin(first,second);
  }

  @Override
  public File getFile() {
      // The second origin's file wins; the first is used only when the second has none.
      File file = second.getFile();
    if (null != file) return file;
      return first.getFile();
      }

  public String describe() {
      return first.describe() + " -> " + second.describe();
  }
}
