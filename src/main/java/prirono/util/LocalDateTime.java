/*
 * Splits epoch milliseconds plus a zone offset into calendar fields once, in the constructor, and
 * formats them through the letter patterns of appendWith, which toString, appendTo and formatWith
 * all use. The date comes from counting days from 0001-01-01, removing whole 400-, 100-, 4- and
 * 1-year cycles, then placing the day of year on leap-year month boundaries. Inputs past fixed
 * bounds near the limits of long get year Integer.MAX_VALUE or MIN_VALUE and print as a signed
 * INFINITY plus their distance from that limit.
 */
package prirono.util;

import prirono.Checks;
import prirono.collections.util.HashMap;

/**
 * A calendar date and time of day computed from epoch milliseconds and a zone offset.
 */
public class LocalDateTime implements TextSink {
        
    public final int year;
    public final byte month;  //(1 to 12)
    public final byte day;    //(1 to {28, 29, 30, or 31})
    public final byte hour;   //(0 to 23)
    public final byte minute; //(0 to 59)
    public final byte second; //(0 to 59)
    public final short millisecond; //(0 to 999)
    /**
     * Set true on every constructor path.
     */
    public final boolean valid;
    /**
     * Local days since 1970-01-01; in the near-limit case, whole days of the distance to the
     * limit, or 0 under three days.
     */
    public final int epochDay;
    /**
     * Forced to 0 in the near-limit case.
     */
    public final int offsetMillis;
    public final long epochMillis;


    /**
     * 86,400,000, which still fits in an int.
     */
    private static final int MILLIS_PER_DAY = 24*60*60*1000;

    private static final int DAYS_PER_SHORT_CYCLE = 365;
    private static final int DAYS_PER_LONG_CYCLE = DAYS_PER_SHORT_CYCLE+1;
    /**
     * 366 + 3*365 = 1461: the leap year is the last of each four.
     */
    private static final int DAYS_PER_YEARS_4 = DAYS_PER_LONG_CYCLE+3*DAYS_PER_SHORT_CYCLE;
    /**
     * 25*1461 - 1 = 36524, since a century year is not a leap year.
     */
    private static final int DAYS_PER_YEARS_100 = 25*DAYS_PER_YEARS_4-1;
    /**
     * 4*36524 + 1 = 146097, since every fourth century year is a leap year.
     */
    private static final int DAYS_PER_YEARS_400 = 4*DAYS_PER_YEARS_100+1;
    
    /**
     * The month names, indexed from 1.
     */
    public static final String[] MONTH_NAMES = {
        "M00", //Placeholder, months start at index 1
        "January",
        "February",
        "March",
        "April",
        "May",
        "June",
        "July",
        "August",
        "September",
        "October",
        "November",
        "December",
    };

    /**
     * The days of the week, indexed by epoch day modulo 7; day 0 (January 1st, 1970) was a Thursday.
     */
    public static final String[] DAY_NAMES = {
        "Thursday",
        "Friday",
        "Saturday",
        "Sunday",
        "Monday",
        "Tuesday",
        "Wednesday",
    };

    /**
     * Maps each offset in milliseconds to a name and each name to its offset; where names share an
     * offset (UTC and GMT, AST and EDT, and others), the name kept for that offset depends on
     * putWeak.
     */
    public static final HashMap ZONE_NAMES = new HashMap(25);


    static {
        registerZone(0, "UTC");
        registerZone(0, "GMT");
        registerZone(1, "CET");
        registerZone(2, "CEST");
        registerZone(-4, "AST");
        registerZone(-3, "ADT");
        registerZone(-5, "EST");
        registerZone(-4, "EDT");
        registerZone(-6, "CST");
        registerZone(-5, "CDT");
        registerZone(-7, "MST");
        registerZone(-6, "MDT");
        registerZone(-8, "PST");
        registerZone(-7, "PDT");
        registerZone(-10, "HST");
    }

    /**
     * Creates an instance from the given epoch time in milliseconds and zone offset.
     */
    public LocalDateTime(long epochMillis, int offsetMillis) {
        this.epochMillis = epochMillis;
        int rem;
        // Past these bounds the value is described by its distance from Long.MAX_VALUE or
        // Long.MIN_VALUE instead of being turned into a date.
        if (epochMillis > 9130600743261175807L
            || epochMillis < -9130600743261175808L)
        {
            //Too close to the limits of long: shown as plus or minus infinity.
            this.offsetMillis = 0;
            // r is the non-negative distance from epochMillis to the limit on its side.
            long r;
            if (epochMillis > 0) {
                r = (Long.MAX_VALUE-epochMillis);
                year = Integer.MAX_VALUE;
                month = 12;
                day = 31;
            } else {
                r = (epochMillis-Long.MIN_VALUE);
                year = Integer.MIN_VALUE;
                month = 1;
                day = 1;
            }
            
            // Under three days the whole distance goes to rem and epochDay stays 0, so hour can
            // reach 71; beyond that, days and remainder are split as usual.
            if (r < MILLIS_PER_DAY*3) {
                epochDay = 0;
                rem = (int)r;
            } else {
                epochDay = (int)(r/MILLIS_PER_DAY);
                rem = (int)(r%MILLIS_PER_DAY);
            }
        } else {
            //Adjust date depending on time zone.
            this.offsetMillis = offsetMillis;
            // Local time is UTC plus the offset; e.g. 03:00 UTC on 1970-01-01 with offset -5 hours
            // becomes 22:00 on 1969-12-31.
            long time = epochMillis+offsetMillis;
            long days = time/MILLIS_PER_DAY;
            rem = (int)(time-days*MILLIS_PER_DAY);
            // Division truncates toward zero, so a negative time first leaves rem negative; e.g.
            // time -1 gives days 0, rem -1, corrected to days -1, rem 86,399,999.
            while (rem < 0) {
                rem += MILLIS_PER_DAY;
                --days;
            }
            epochDay = (int)days;

            days += 719162;  //Days from 0001-01-01 to 1970-01-01.
            // Truncating division leaves a negative remainder before 0001-01-01, so the cycle
            // count drops by one and the remainder becomes 0..146096; for epochDay 0, 719162 =
            // 4*146097 + 134774.
            int hundreds400 = (int)(days/DAYS_PER_YEARS_400);
            int daysOfCurrent400Cycle = (int)days-hundreds400*DAYS_PER_YEARS_400;
            if (daysOfCurrent400Cycle < 0) {
                hundreds400--;
                daysOfCurrent400Cycle += DAYS_PER_YEARS_400;
            }

            // year counts from 1 within the cycle. At most three centuries come off because the
            // fourth has 36525 days, so its last day, index 36524, stays in it; for epochDay 0,
            // 134774 falls to 25202 and year to 301.
            int year = 1;
            if (daysOfCurrent400Cycle >= DAYS_PER_YEARS_100) {
                year += 100;
                daysOfCurrent400Cycle -= DAYS_PER_YEARS_100;
            }
            if (daysOfCurrent400Cycle >= DAYS_PER_YEARS_100) {
                year += 100;
                daysOfCurrent400Cycle -= DAYS_PER_YEARS_100;
            }
            if (daysOfCurrent400Cycle >= DAYS_PER_YEARS_100) {
                year += 100;
                daysOfCurrent400Cycle -= DAYS_PER_YEARS_100;
            }

            // For epochDay 0, 25202 = 17*1461 + 365, so year becomes 301 + 68 = 369 with 365 days
            // left.
            int current4YearCycle = daysOfCurrent400Cycle/DAYS_PER_YEARS_4;
            int daysOfCurrent4YearCycle = daysOfCurrent400Cycle-current4YearCycle*DAYS_PER_YEARS_4;
            year += current4YearCycle*4;

            // The three common years lead each four-year block, so at most three come off and what
            // is left ends in the leap year; for epochDay 0, 365 gives year 370 with 0 left, and
            // 4*400 + 370 = 1970.
            if (daysOfCurrent4YearCycle >= DAYS_PER_SHORT_CYCLE) {
                year += 1;
                daysOfCurrent4YearCycle -= DAYS_PER_SHORT_CYCLE;
            }
            if (daysOfCurrent4YearCycle >= DAYS_PER_SHORT_CYCLE) {
                year += 1;
                daysOfCurrent4YearCycle -= DAYS_PER_SHORT_CYCLE;
            }
            if (daysOfCurrent4YearCycle >= DAYS_PER_SHORT_CYCLE) {
                year += 1;
                daysOfCurrent4YearCycle -= DAYS_PER_SHORT_CYCLE;
            }
            this.year = hundreds400*400+year;

            // Here year is 1..400 within the cycle, so 100, 200 and 300 are the common century
            // years and 400 is a leap year. In common years, index 59 (March 1) and later move up
            // one so the leap-year table fits: March 1 becomes dayOfYear 61, month 3, day 1.
            if ((year & 3) != 0 || year == 100 || year == 200 || year == 300) {
                //Not a leap-year or 100, 200, or 300
                if (daysOfCurrent4YearCycle >= 31+28) {
                    ++daysOfCurrent4YearCycle;
                }
            }

            int dayOfYear = daysOfCurrent4YearCycle+1;
            if (dayOfYear > 366) {
                Checks.assertTrue(false, "prirono.util.date.LocalDate.java(LocalDate.java:216)");
            }
            //Month boundaries of a leap year; other years were shifted past February above.
            if (dayOfYear > 182) {
                // E.g. dayOfYear 200 is past 182 but not past 213, giving July 18.
                if (dayOfYear > 274) {
                    if (dayOfYear > 335) {
                        month = 12;
                        day = (byte)(dayOfYear-335);
                    } else if (dayOfYear > 305) {
                        month = 11;
                        day = (byte)(dayOfYear-305);
                    } else {
                        month = 10;
                        day = (byte)(dayOfYear-274);
                    }
                } else if (dayOfYear > 244) {
                    month = 9;
                    day = (byte)(dayOfYear-244);
                } else if (dayOfYear > 213) {
                    month = 8;
                    day = (byte)(dayOfYear-213);
                } else {
                    month = 7;
                    day = (byte)(dayOfYear-182);
                }
            } else if (dayOfYear > 91) {
                if (dayOfYear > 152) {
                    month = 6;
                    day = (byte)(dayOfYear-152);
                } else if (dayOfYear > 121) {
                    month = 5;
                    day = (byte)(dayOfYear-121);
                } else {
                    month = 4;
                    day = (byte)(dayOfYear-91);
                }
            } else if (dayOfYear > 60) {
                month = 3;
                day = (byte)(dayOfYear-60);
            } else if (dayOfYear > 31) {
                month = 2;
                day = (byte)(dayOfYear-31);
            } else {
                month = 1;
                day = (byte)(dayOfYear-0);
            }
        }
        
        // rem is split into hours, minutes, seconds and milliseconds; e.g. 45,296,789 gives
        // 12:34:56.789.
        int tmp;
        if (rem == 0) {
            tmp = 0;
        } else {
            tmp = (rem/(60*60*1000));
            rem -= (tmp*(60*60*1000));
        }
        hour = (byte)tmp;

        if (rem == 0) {
            tmp = 0;
        } else {
            tmp = (rem/(60*1000));
            rem -= (tmp*(60*1000));
        }
        minute = (byte)tmp;

        if (rem == 0) {
            tmp = 0;
        } else {
            tmp = rem/1000;
            rem -= tmp*1000;
        }
        second = (byte)tmp;
        millisecond = (short)rem;
        valid = true;
    }


    /**
     * Formats this local date and time as a string with {@link #defaultFormat()}.
     */
    @Override
    public final String toString() {
        String format = defaultFormat();
        CharArrayBuilder b = new CharArrayBuilder(format.length()+21);
        appendWith(b, format);
        return b.toString();
    }

    /**
     * Appends this local date and time with {@link #defaultFormat()}.
     */
    public final TextAppender appendTo(TextAppender b) {
        appendWith(b, defaultFormat());
        return b;
    }

    /**
     * Returns the abbreviated format for this date.
     *
     * @return {@code "yyyy-MM-dd HH:mm:ss.SSS ZZZZZ"}, {@code "yyyy-MM-dd HH:mm:ss ZZZZZ"}, or
     * {@code "yyyy-MM-dd HH:mm ZZZZZ"}, depending on whether the seconds and milliseconds are not
     * zero.
     */
    protected String defaultFormat() {
        if (millisecond != 0) {
            return "yyyy-MM-dd HH:mm:ss.SSS ZZZZZ";
        } else if (second != 0) {
            return "yyyy-MM-dd HH:mm:ss ZZZZZ";
        } else {
            return "yyyy-MM-dd HH:mm ZZZZZ";
        }
    }
    

    public final String formatWith(String format) {
        CharArrayBuilder b = new CharArrayBuilder(format.length()+21);
        appendWith(b, format);
        return b.toString();
    }

    public final void appendWith(TextAppender b, String format) {
        // True when bits 31 and 30 of year differ, as for the Integer.MAX_VALUE and MIN_VALUE
        // markers of the near-limit case; output is then a signed INFINITY, nothing more at the
        // exact limits, and otherwise the opposite sign followed by the stored distance.
        if ((year ^ (year<<1)) < 0) {
            int offsetSignCh;
            if (epochMillis < 0) {
                b.appendChar('-');
                offsetSignCh = '+';
            } else {
                b.appendChar('+');
                offsetSignCh = '-';
            }
            b.appendText("INFINITY");
            if (epochMillis == Long.MAX_VALUE || epochMillis == Long.MIN_VALUE) {
                return;
            }
            // The caller's format is replaced: the distance prints as hours to milliseconds,
            // prefixed by the day count and a literal d when epochDay is not 0.
            format = epochDay == 0 ? "HH:mm:ss.SSS" : "D'd'HH:mm:ss.SSS";
            b.appendChar((char)offsetSignCh);
        }
        int len = format.length();
        for (int pos = 0; pos < len; ++pos) {
            char ch = format.charAt(pos);
            // Each run of one letter is taken as one token with its length in count; e.g. "yyyy"
            // gives 'y' with count 4.
            int count = 1;
            while (pos+1 < len && format.charAt(pos+1) == ch) {
                ++pos;
                ++count;
            }
            switch (ch) {
            case '\'':
                // Two or more quotes print one fewer, so '' prints one quote; a single quote
                // copies text up to the next quote and jumps to it, or prints itself if none
                // follows.
                if (count > 1) {
                    b.appendRepeated(ch, count-1);
                } else {
                    int end = format.indexOf('\'', pos+1);
                    if (end < 0) {
                        b.appendChar(ch);
                    } else {
                        b.appendSubstring(format, pos+1, end);
                        pos = end;
                    }
                }
                break;
            case 'D':
                b.appendText(TextUtil.formatInt(epochDay));
                break;
            case 'E':
                // % keeps the sign, so negative days are moved into 0..6; e.g. epochDay -1 gives
                // 6, Wednesday.
                int dayOfWeek = (epochDay%7);
                if (dayOfWeek < 0) {
                    dayOfWeek += 7;
                }
                String dayName = DAY_NAMES[dayOfWeek];
                // Under four letters, that many leading letters: EEE gives Thu.
                if (count < 4) {
                    b.appendSubstring(dayName, 0, count);
                } else {
                    b.appendText(dayName);
                }
                break;
            case 'H':
                if (count == 1) {
                    b.appendInt(hour);
                } else {
                    appendPadded(b, hour);
                }
                break;
            case 'M':
                // M is numeric, MM padded to two digits, MMM the first three letters of the name,
                // and four or more the full name.
                switch (count) {
                case 1:
                    b.appendInt(month);
                    break;
                case 2:
                    appendPadded(b, month);
                    break;
                case 3:
                    b.appendSubstring(MONTH_NAMES[month], 0, 3); 
                    break;
                default:
                    b.appendText(MONTH_NAMES[month]); 
                    break;
                }
                break;
            case 'S':
                // Pads the millisecond to count digits, up to three: 7 prints 007 with SSS and 07
                // with SS.
                if (millisecond < 100 && count >= 3) {
                    b.appendChar('0');
                }
                if (millisecond < 10 && count >= 2) {
                    b.appendChar('0');
                }
                b.appendInt(millisecond);
                break;
            case 'Z':
                // A lone Z with zero offset prints Z; otherwise sign, hours and minutes, e.g.
                // -5:30 prints -0530.
                if (count == 1 && offsetMillis == 0) {
                    b.appendChar('Z');
                } else {
                    int absOffset = Math.abs(offsetMillis);
                    b.appendChar(offsetMillis >= 0 ? '+' : '-');
                    appendPadded(b, absOffset/(60*60*1000));
                    appendPadded(b, (absOffset/(60*1000))%60);
                }
                break;
            case 'd':
                if (count == 1) {
                    b.appendInt(day);
                } else {
                    appendPadded(b, day);
                }
                break;
            case 'm':
                if (count == 1) {
                    b.appendInt(minute);
                } else {
                    appendPadded(b, minute);
                }
                break;
            case 's':
                if (count == 1) {
                    b.appendInt(second);
                } else {
                    appendPadded(b, second);
                }
                break;
            case 'u':
                // Epoch seconds, truncated toward zero.
                b.appendLong(epochMillis/1000L);
                break;
            case 'y':
                // Years 0 and below print with BC and count ignored: 0 is 1BC, -1 is 2BC; yy keeps
                // the last two digits, padded.
                if (year <= 0) {
                    b.appendInt(1-year).appendText("BC");
                } else if (count == 2) {
                    appendPadded(b, year%100);
                } else {
                    b.appendInt(year);
                }
                break;
            case 'z':
                // Zero offset always prints GMT; zzz tries the registered name for the offset, and
                // every other case prints GMT with sign, hours, colon and minutes, e.g. GMT+05:30.
                if (offsetMillis == 0) {
                    b.appendText("GMT");
                } else {
                    if (count == 3) {
                        String label = (String)ZONE_NAMES.get(offsetMillis);
                        if (label != null) {
                            b.appendText(label);
                            break;
                        }
                    }
                    b.appendText("GMT");
                    int absOffset = Math.abs(offsetMillis);
                    b.appendChar(offsetMillis >= 0 ? '+' : '-');
                    appendPadded(b, absOffset/(60*60*1000));
                    b.appendChar(':');
                    appendPadded(b, (absOffset/(60*1000))%60);
                }
                break;
            default:
                // Other characters, such as '-', ':' and spaces, are copied count times.
                b.appendRepeated(ch, count);
                break;
            }
        }
    }

    
    /**
     * Pads only to two digits: 7 prints 07, while 123 prints in full.
     */
    private void appendPadded(TextAppender b, int value) {
        if (value < 10) {
            b.appendChar('0');
        }
        b.appendInt(value);
    }

    /**
     * Hours become milliseconds, e.g. -5 gives -18,000,000.
     */
    private static void registerZone(int offsetHours, String zoneName) {
        Integer offsetMillis = offsetHours*60*60*1000;
        ZONE_NAMES.putWeak(offsetMillis, zoneName);
        ZONE_NAMES.put(zoneName, offsetMillis);
    }
}
