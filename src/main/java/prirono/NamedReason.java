/*
 * Coded message pairing a status code with its text; it is its own payload and prints as its text.
 */
package prirono;

public class NamedReason implements CodedMessage
{
  private final int code;
  
  private final String text;
  
  
  NamedReason(int status, String message)
  {
    this.code = status;
    this.text = message;
  }
  
  
  public int getCode()
  {
    return this.code;
  }
  
  
  public Object getPayload()
  {
    return this;
  }


  @Override
  public String toString()
  {
    return this.text;
  }
}
