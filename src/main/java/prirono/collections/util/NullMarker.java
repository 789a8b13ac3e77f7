package prirono.collections.util;

/**
 * A placeholder object printed as "(null)".
 */
public class NullMarker {
  NullMarker() {
  }
  public String toString() {
    // Only the printed form is defined here. All instances print the same text.
    return "(null)" ;
  }
}
