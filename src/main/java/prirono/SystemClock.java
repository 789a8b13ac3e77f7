package prirono;

import prirono.diagnostics.Diagnostics;
import prirono.platform.ProfileRegistry;
import prirono.util.CharArrayBuilder;
import prirono.util.TextAppender;
import prirono.util.TimeFormat;

/**
 * System helpers: exiting, stack trace text and a monotonic millisecond clock.
 */
public final class SystemClock {

    private static final SyncPoint clockLock = SyncPoint.of("OctoSystem millis");

    /**
     * Offset is added to the raw clock to produce the monotonic value. All clock fields are
     * guarded by clockLock.
     */
    private static long offset = 0;

    /** Last returned amount of millis; starts at a sentinel value. */
    private static long lastMillis = 0x4000000000000000L;

    /** Value of lastMillis when a jump was last reported. */
    private static long lastWarned = 0;

    /** Until this time, backward jumps are reported with a lower severity. */
    private static long jumpCooldownEnd = 0;

    /**
     * Exits the program
     */
    public static void exit(int code) {
        System.exit(code);
    }

    /**
     * Return a summary of a Throwable as a String
     */
    public static String stackTraceString(Throwable x) {
        CharArrayBuilder b = new CharArrayBuilder();
        appendThrowable(b, x);
        return b.toString();
    }

    public static void appendThrowable(TextAppender a, Throwable x) {
        Diagnostics.logException(a, x);
        // The banner header is written after the exception text.
        Banner.writeHeader(a);
    }

    public static long currentMillis() {
        return monotonicMillis();
    }

    public static final long positiveMillis(long millis) {
        // A value of zero or less is reported through Checks.checkTrue, and the value is still
        // returned unchanged.
        if (millis <= 0) {
            Checks.checkTrue(false, "Non-positiv millis");
        }
        return millis;
    }

    /**
     * Returns a millisecond clock that never goes backwards.
     */
    public static long monotonicMillis() {
        // Severity for the jump log. Zero means nothing is logged.
        int sevRemap = 0;
        long rawMillis;
        long newMillis;
        long diff;

        synchronized (clockLock) {
            rawMillis = ProfileRegistry.getInstance().getUptimeMillis();

            newMillis = rawMillis + offset;
            diff = newMillis - lastMillis;

            check: {
                if (diff >= 0) {
                    // Forward jumps of more than one hour (3600000 ms) are logged at level 15.
                    if (diff > 3600000L) {
                        sevRemap = 15;
                    }
                } else if (lastMillis == 0x4000000000000000L) {
                    // First tick: start the clock at 1.
                    offset = 1 - newMillis;
                    newMillis = 1;
                    diff = 0;
                } else {
                    // A backward step of almost 2^32 ms, within 86.4 s of exactly 2^32, is treated
                    // as a 32-bit wrap of the raw clock. For example, raw 4294967000 followed by
                    // raw 200 gives diff = -4294966800, and the 2^32 correction turns that into
                    // +496.
                    if (diff > -4294967296L && diff < -4208567296L) {
                        long oldnow = lastMillis - offset;
                        // The wrap is accepted only if the old and new raw values both fit in 32
                        // bits, either as signed or as unsigned values.
                        if (((rawMillis == (int) rawMillis) && (oldnow == (int) oldnow))
                                || ((rawMillis >>> 32 == 0) && (oldnow >>> 32 == 0))) {
                            // The raw clock wrapped around at 2^32.
                            offset += 4294967296L;
                            diff += 4294967296L;
                            newMillis += 4294967296L;
                            if (diff > 3600000L) {
                                sevRemap = 15;
                            }
                            break check;
                        }
                    }

                    // Each lastMillis value is warned about at most once. Steps of 1 or 2 ms get
                    // level 15. Larger jumps get level 5 at most once per hour of clock time and
                    // level 12 otherwise.
                    if (lastWarned != lastMillis) {
                        if (diff >= -2) {
                            sevRemap = 15;
                        } else if (lastMillis > jumpCooldownEnd) {
                            sevRemap = 5;
                            jumpCooldownEnd = lastMillis + 3600000L;
                        } else {
                            sevRemap = 12;
                        }
                        lastWarned = lastMillis;
                    }
                    // For a step back of up to 100 ms the clock is held at the last value. For up
                    // to 1 s it is pushed forward by 1000 ms. A larger jump is absorbed fully into
                    // the offset, so the returned value never decreases.
                    if (diff >= -100) {
                        newMillis = lastMillis;
                    } else if (diff >= -1000) {
                        offset += 1000;
                        newMillis += 1000;
                    } else {
                        // Jumped back too far: absorb the jump into the offset.
                        offset -= diff;
                        newMillis = lastMillis;
                    }
                }
            }

            lastMillis = newMillis;
        }

        // Log outside of the synchronized block.
        if (sevRemap != 0) {
            Log.recordWithLevel(ProfileRegistry.getInstance().getTimeSourceId()
                    + " (=" + rawMillis + ") jumped "
                    + TimeFormat.toFullString(diff), sevRemap | 0x1000, "OctoSys");
        }
        return newMillis;
    }

    /**
     * Get system time as milliseconds since 1970.
     *
     * @see java.lang.System#currentTimeMillis
     */
    public static long wallClockMillis() {
        return System.currentTimeMillis();
    }
}
