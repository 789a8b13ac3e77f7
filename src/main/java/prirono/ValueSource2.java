package prirono;

/**
 * Lists named entries by index; each entry has a size and an offset.
 */
public interface ValueSource2
{
  public String name();
  
  
  public int count();
  
  
  public String nameAt(int index);
  
  
  public long sizeAt(int index);
  
  
  public long offsetAt(int index);
}
