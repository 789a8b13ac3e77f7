/*
 * Small static helpers: a shared seeded Random, a hash over a byte range, gzip decompression into
 * an OctoBuffer, timestamp text and null-tolerant equality; only RANDOM is shared state.
 */
package prirono.util;

import java.io.IOException;
import java.util.Random;
import java.util.zip.GZIPInputStream;
import prirono.diagnostics.Diagnostics;
import prirono.platform.ProfileRegistry;

/**
 * A grab bag of convenience functions.
 */
public final class CommonUtil {
    /**
     * A shared {@link Random} seeded from the profile registry.
     */
    public static final Random RANDOM = new Random(ProfileRegistry.getInstance().getSeed());


    /**
     * Folds each byte of buf[off, off+length) into result as 17*result + byte, with signed bytes
     * and wrapping overflow; e.g. bytes {1, 2} from result 0 give 17*1 + 2 = 19.
     */
    public static int hashBytes(byte[] buf, int off, int length, int result) {
        for (int i = off, limit = off + length; i < limit; ++i) {
            result = 17*result + buf[i];
        }
        return result;
    }

    public static OctoBuffer gunzip(DataInput binData, int chunkSize) throws IOException {
        // The diagnostics runnable runs in the outer finally, and the gzip stream is closed in the
        // inner one, whether decompression succeeds or throws.
        Runnable running = Diagnostics.getNoopRunnable("gunzipping obv");
        try {
            OctoBuffer result = new OctoBuffer(binData.capacity());
            GZIPInputStream gzIn = new GZIPInputStream(binData.reader());
            try {
                // Reads chunkSize bytes at a time until the end of the stream.
                while (result.readFrom(gzIn, chunkSize, true) > 0) {
                }
            } finally {
                gzIn.close();
            }
            return result;
        } finally {
            running.run();
        }
    }

    public static String formatTimestamp(long millis) {
        return new IsoDateFormat(millis)
            .formatWith("yyyy-MM-dd HH:mm:ss z");
    }

    /**
     * a == b covers two nulls and the same object; after that, one null gives false before equals
     * is ever called.
     */
    public static boolean equalsNullable(Object a, Object b) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }
        return a.equals(b);
    }
}
