/*
 * Formats epoch milliseconds through IsoDateFormat; each format method fills a new
 * CharArrayBuilder through its append method, which writes to any TextAppender and returns it.
 */
package prirono.util;

public final class DateFormats {
    public static String formatFull(long millis) {
        return appendFull(new CharArrayBuilder(32), millis).toString();
    }

    public static TextAppender appendFull(TextAppender b, long millis) {
        new IsoDateFormat(millis)
                .appendWith(b, "yyyy-MM-dd HH:mm:ss.SSS");
        return b;
    }

    public static String formatShort(long millis) {
        return appendShort(new CharArrayBuilder(24), millis).toString();
    }

    public static TextAppender appendShort(TextAppender b, long millis) {
        IsoDateFormat idf = new IsoDateFormat(millis);
        String format = null;
        // Picks the shortest pattern that drops nothing: non-zero milliseconds keep .SSS, else
        // non-zero seconds keep ss, else a non-zero hour or minute keeps HH:mm, and midnight
        // prints only the date.
        if (idf.millisecond != 0)
        {
            format = "yyyy-MM-dd HH:mm:ss.SSS";
        }
        else if (idf.second != 0)
        {
            format = "yyyy-MM-dd HH:mm:ss";
        }
        else if (idf.hour != 0 || idf.minute != 0)
        {
            format = "yyyy-MM-dd HH:mm";
        }
        else
        {
            format = "yyyy-MM-dd";
        }

        idf.appendWith(b, format);
        return b;
    }
}
