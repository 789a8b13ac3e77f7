package prirono.util;

import java.io.File;

/**
 * <p>
 * A source origin pointing into a file at a given line.
 * </p>
 */
public final class PathCursor extends SourceOrigin {

    /**
     * <p>
     * Access to the file this resolves with.
     * </p>
     */
    public final FileLocation file;
    private final int line;

    /**
     * <p>
     * Build a new cursor for the given path, at line 1.
     * </p>
     */
    public PathCursor(final String path) {
        this(new FileLocation(path));
    }

    /**
     * <p>
     * Build a new cursor. It resolves to the given file at line 1.
     * </p>
     */
    public PathCursor(final FileLocation file) {
        this.file = file;
        // A fresh cursor always starts at line 1.
        this.line = 1;
    }

    /**
     * <p>
     * Build a new cursor.
     * </p>
     */
    private PathCursor(final FileLocation file, final int line) {
        this.file = file;
        this.line = line;
    }

    /**
     * <p>
     * A new cursor on the same file, one line later.
     * </p>
     */
    public final PathCursor lineAfter() {
        return new PathCursor(this.file, this.line + 1);
    }

    /**
     * <p>
     * A cursor on the same file, the given number of lines later; this cursor itself for 0.
     * </p>
     */
    public final PathCursor linesAfter(final int linebreaks) {
        // Zero returns this same instance; any other value, negative included, builds a new
        // cursor.
        if (linebreaks == 0) return this;
        return new PathCursor(this.file, this.line + linebreaks);
    }

    /**
     * <p>
     * Describes the file at this cursor's line.
     * </p>
     */
    public final String describe() {
        return this.file.describeAt(this.line);
    }

    @Override
    public File getFile() {
        return file.file;
    }

    @Override
    public SourceOrigin nextLine() {
        return lineAfter();
    }

    @Override
    public SourceOrigin linesLater(int number) {
        // The number is added to the line as is.
        return linesAfter(number);
    }

}
