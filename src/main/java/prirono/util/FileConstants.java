package prirono.util;

import java.io.File;

/**
 * Frequently used file objects.
 */
public final class FileConstants {
    /**
     * A relative path, resolved against the working directory each time it is used.
     */
    public static final File CURRENT_DIR = new File(".");
}
