package prirono.util;

/**
 * Represents an object which can be appended to a {@link TextAppender}.
 */
public interface TextSink {

  /**
   * Returns the sink that was passed in so that appends can be chained.
   */
  TextAppender appendTo(TextAppender sink);
}
