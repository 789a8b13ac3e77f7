package prirono.util;

/** Interface for things that has a source and can be described. */
public interface Described {

  /** Gets the descriptor for this object.*/
  public SourceOrigin getDescriptor();
  
  /** String describing this object. */
  public String describe();
  
}
