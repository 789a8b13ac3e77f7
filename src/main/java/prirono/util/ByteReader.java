package prirono.util;

/** A data source that can report whether it is ready to yield more values. */
public interface ByteReader {
  
  /** Returns whether this data source is ready for yielding a value. */
  boolean isReady();
  
  /** Returns the next value, or throws an exception if this data source has no more data */
  int nextValue() throws ContextException;
}
