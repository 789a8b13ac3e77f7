package prirono;

/**
 * Lists named metrics by index; each metric has format flags and a value.
 */
public interface MetricSet
{
  public String name();
  
  
  public int count();
  
  
  public String nameAt(int index);
  
  
  /**
   * The format flags of the metric at the same index as valueAt.
   */
  public long flagsAt(int index);
  
  
  public long valueAt(int index);
}
