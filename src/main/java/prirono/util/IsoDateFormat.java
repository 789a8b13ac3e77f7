/*
 * Formats a millisecond timestamp as an ISO date-time, dropping trailing time fields that are
 * zero.
 */
package prirono.util;

public final class IsoDateFormat extends LocalDateTime {

  public IsoDateFormat(long milliseconds) {
    super(milliseconds, 0);
  }

  @Override
  protected String defaultFormat() {
    // Picks the shortest pattern, so midnight gives a bare date.
    if (millisecond != 0) {
      return "yyyy-MM-dd'T'HH:mm:ss.SSS";
    } else if (second != 0) {
      return "yyyy-MM-dd'T'HH:mm:ss";
    } else if (minute != 0 || hour != 0) {
      return "yyyy-MM-dd'T'HH:mm";
    } else {
      return "yyyy-MM-dd";
    }
  }

}
