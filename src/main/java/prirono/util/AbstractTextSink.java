package prirono.util;

/**
 * An abstract implementation of {@link TextSink}.
 */
public abstract class AbstractTextSink implements TextSink {
  @Override
  public final String toString() {
      // Renders through a fresh builder, so every subclass's text comes from appendTo.
      return this.appendTo(new CharArrayBuilder()).toString();
  }
}
