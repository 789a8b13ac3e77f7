package prirono;

import prirono.util.TextUtil;
import prirono.util.TimeFormat;

/**
 * Renders a metric value in the unit its format flags name.
 */
public final class UnitFormatter {
	/** Bits 4-7 of the flags give the unit: 1 a count, 3 milliseconds, 6 bytes. */
	public static String format(long amount, int flags) {
		// The shift binds tighter than &, so this reads (flags >> 4) & 0xf.
		switch (flags >> 4 & 0xf) {
		case 3:
			return TimeFormat.toCompactString(amount);
		case 6:
			// i counts how many times 1024 fits, at most 4 (T). Negative amounts keep i at 0 and
			// stay in bytes.
			int i = 0;
			while (i < 4 && amount >> 10 * (i + 1) >= 1) i++;
			if (i == 0) return amount + " B";
			// Example: 1536 gives i=1 and tenths = 15360 >> 10 = 15, so "1.5 KB". The tenth is cut
			// off, not rounded.
			long tenths = amount * 10 >> 10 * i;
			return tenths / 10 + "." + tenths % 10 + " " + "KMGT".charAt(i - 1) + "B";
		default:
			return TextUtil.formatLong(amount);
		}
	}
}
