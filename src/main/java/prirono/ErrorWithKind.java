/*
 * Context exception carrying an optional kind builder, which is null when only a message is given.
 */
package prirono;

import prirono.util.CharArrayBuilder;
import prirono.util.ContextException;

public final class ErrorWithKind extends ContextException {

  public CharArrayBuilder kind;

  public ErrorWithKind(String msg) {
    this(msg, null);
  }

  public ErrorWithKind(String msg, CharArrayBuilder kind) {
    super(msg);
    this.kind = kind;
  }
}
