package prirono.util;

import java.io.File;

/**
 * A full specification of a location in a file in a filesystem.
 */
public final class FileLocation {
    /**
     * Either field may be null; the one-argument constructor leaves file null.
     */
    public final File file;
    public final String name;

    public FileLocation(File file, String name) {
        this.file = file;
        this.name = name;
    }

    public FileLocation(String name) {
        this(null, name);
    }

    /**
     * Formats as name, a colon, then the line number.
     */
    protected String describeAt(int line) {
        return name+':'+line;
    }
}
