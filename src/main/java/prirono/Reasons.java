/*
 * Static helpers that build coded status reasons and walk chains of ValueSource wrappers.
 * reasonFor prefers a standard reason and falls back to a new NamedReason. reasonOf and
 * reasonWithText turn an operation result into a reason.
 */
package prirono;

import prirono.util.TextAppender;

public final class Reasons
{
  public static CodedMessage reasonFor(int status)
  {
    CodedMessage reason = StandardStatus.statusForCode(status);
    if(reason != null) return reason;
    return newReason(status, StatusCodes.describe(status));
  }
  
  
  public static CodedMessage newReason(int status, String message)
  {
    return new NamedReason(status, message);
  }
  
  
  /**
   * Writes each wrapper and then the separator while following getValue, ending with the innermost
   * value: A over B over x prints A, sep, B, sep, x.
   */
  public static void dumpChain(TextAppender jd, Object value, String separator)
  {
    
    while(value instanceof ValueSource)
    {
      ValueSource reason = (ValueSource) value;
      reason.writeTo(jd);
      jd.appendText(separator);
      value = reason.getValue();
    }
    
    jd.appendObject(value);
  }
  
  
  /**
   * Same walk as dumpChain, without output.
   */
  public static Object unwrap(Object cause)
  {
    while(cause instanceof ValueSource)
    {
      cause = ((ValueSource)cause).getValue();
    }
    return cause;
  }
  
  
  /**
   * A CodedMessage value is reused only when its code equals the result's code; otherwise it is
   * wrapped in a StatusResult.
   */
  public static CodedMessage reasonOf(OperationStatus result)
  {
    int code = result.getCode();
    
    Object value = result.getValue();
    if(value instanceof CodedMessage)
    {
      CodedMessage reason = (CodedMessage) value;
      if(reason.getCode() == code) return reason;
    }
    else if(result.isCancelled()) return new StatusResult(code, value);
    else Checks.verify(false, "prirono.syncexec2.shutdown.reason.ReasonMisc.java(ReasonMisc.java:95)");
    
    return new StatusResult(code, value);
  }
  
  
  public static CodedMessage reasonWithText(OperationStatus result, String message)
  {
    // A null or empty message, or a finished result, gets no text wrapper.
    if(message == null || message.length() == 0 || result.isDone()) return reasonOf(result);
    return new TextReason(result, message);  
  }
}
