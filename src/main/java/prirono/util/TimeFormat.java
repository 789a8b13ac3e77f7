/*
 * Renders a signed millisecond duration as short text, picking a pattern from the largest non-zero
 * unit down. Both formatters first pass the value through writeSign, which writes a leading minus
 * and returns the magnitude, or prints values beyond a fixed bound as a full date with zone and
 * returns -1 to stop further output. The remaining magnitude is split into days, hours, minutes,
 * seconds and milliseconds by IsoDateFormat, and one template is chosen and appended. The compact
 * form always shows milliseconds, while the full form drops trailing zero fields.
 */
package prirono.util;

/**
 * <p>
 * Formats time durations as short text.
 * </p>
 */
public final class TimeFormat {

    // * * * * * Public API

    public static TextAppender formatCompact(final TextAppender out, long millis) {
        millis = writeSign(out, millis);
        // Zero prints "0 s"; -1 means writeSign already wrote the date, so nothing is added.
        if (millis <= 0) {
            return millis == 0 ? out.appendText("0 s") : out;
        }

        final IsoDateFormat date = new IsoDateFormat(millis);
        final String template;
        // For 90061001 ms, that is 86400000 + 3600000 + 60000 + 1001, the value is 1 day, 1 h, 1
        // min and 1.001 s, so the day template applies.
        if (date.epochDay != 0) {
            template = "D'd' HH:mm:ss.SSS";
        } else if (date.hour != 0) {
            template = "H:mm:ss.SSS";
        } else if (date.minute != 0) {
            template = "m'm' s.SSS's'";
        } else if (date.second != 0) {
            // Below ten seconds the seconds digit is joined directly to the three millisecond
            // digits, so 2500 ms reads as 2500 ms; from ten seconds on, a decimal point is used.
            if (date.second < 10) template = "sSSS 'ms'";
            else template = "s.SSS 's'";
        } else
            template = "S 'ms'";

        date.appendWith(out, template);
        return out;
    }

    public static TextAppender formatFull(final TextAppender out, long millis) {
        millis = writeSign(out, millis);
        if (millis <= 0) {
            return millis == 0 ? out.appendText("0 s") : out;
        }

        final IsoDateFormat date = new IsoDateFormat(millis);
        final String template;
        if (date.epochDay != 0) {
            // For 86400000 ms, exactly one day with every smaller field zero, the chain falls
            // through to the bare day template.
            if (date.millisecond != 0) template = "D'd' HH:mm:ss.SSS";
            else if (date.second != 0) template = "D'd' HH:mm:ss";
            else if (date.minute != 0) template = "D'd' HH:mm";
            else if (date.hour != 0) template = "D'd' H'h'";
            else template = "D 'd'";
        } else if (date.hour != 0) {
            if (date.millisecond != 0) template = "H:mm:ss.SSS";
            else if (date.second != 0) template = "H:mm:ss";
            else if (date.minute != 0) template = "H:mm";
            else template = "H 'h'";
        } else if (date.minute != 0) {
            if (date.millisecond != 0) template = "m'm' s.SSS's'";
            else if (date.second != 0) template = "m'm' s's'";
            else template = "m 'm'";
        } else if (date.millisecond != 0) {
            // Only seconds and milliseconds remain here; with no milliseconds the last branch
            // prints whole seconds, so 5000 ms uses the seconds template.
            if (date.second != 0) {
                if (date.second < 10) template = "sSSS 'ms'";
                else template = "s.SSS 's'";
            } else
                template = "S 'ms'";
        } else
            template = "s 's'";

        date.appendWith(out, template);
        return out;
    }

    // Writes a '-' for negative values and returns the magnitude; values out of range are written as a date and -1 is returned.
    private static long writeSign(final TextAppender out, long millis) {
        if (millis < 0) {
            // Beyond this bound the value is printed as a calendar date instead of a duration;
            // this also keeps Long.MIN_VALUE from reaching the negation below, where it would
            // overflow.
            if (millis < -9130600743261175808L) {
                new IsoDateFormat(millis).appendWith(out, "yyyy-MM-dd HH:mm:ss z");
                // -1 tells both formatters that output is already complete.
                return -1L;
            }
            out.appendChar('-');
            // The bound check above keeps this negation in range.
            millis = -millis;
        } else {
            if (millis > 9130600743261175807L) {
                new IsoDateFormat(millis).appendWith(out, "yyyy-MM-dd HH:mm:ss z");
                return -1L;
            }
        }
        return millis;
    }

    // * * * * * Helpers, to build strings directly

    public static String toFullString(final long millis) {
        // Formats into a fresh CharArrayBuilder and returns its text; for example, 5000 gives the
        // whole-seconds form.
        return formatFull(new CharArrayBuilder(20), millis).toString();
    }

    public static String toCompactString(final long millis) {
        return formatCompact(new CharArrayBuilder(20), millis).toString();
    }
}
