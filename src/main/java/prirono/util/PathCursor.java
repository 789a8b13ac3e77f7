package prirono.util;

import java.io.File;

/**
 * <p>
 * A source origin pointing into a file at a given depth.
 * </p>
 */
public final class PathCursor extends SourceOrigin {

    /**
     * <p>
     * Access to the file this resolves with.
     * </p>
     */
    public final FileLocation file;
    private final int depth;

    /**
     * <p>
     * Build a new cursor for the given path, at depth 1.
     * </p>
     */
    public PathCursor(final String path) {
        this(new FileLocation(path));
    }

    /**
     * <p>
     * Build a new cursor. It resolves to the given file at depth 1.
     * </p>
     */
    public PathCursor(final FileLocation file) {
        this.file = file;
        // A fresh cursor always starts at depth 1.
        this.depth = 1;
    }

    /**
     * <p>
     * Build a new cursor.
     * </p>
     */
    private PathCursor(final FileLocation file, final int depth) {
        this.file = file;
        this.depth = depth;
    }

    /**
     * <p>
     * A new cursor on the same file, one level deeper.
     * </p>
     */
    public final PathCursor deeper() {
        return new PathCursor(this.file, this.depth + 1);
    }

    /**
     * <p>
     * A cursor on the same file, the given number of levels deeper; this cursor itself for 0.
     * </p>
     */
    public final PathCursor deeperBy(final int linebreaks) {
        // Zero returns this same instance; any other value, negative included, builds a new
        // cursor.
        if (linebreaks == 0) return this;
        return new PathCursor(this.file, this.depth + linebreaks);
    }

    /**
     * <p>
     * Describes the file at this cursor's depth.
     * </p>
     */
    public final String describe() {
        return this.file.describeAt(this.depth);
    }

    @Override
    public File getFile() {
        return file.file;
    }

    @Override
    public SourceOrigin parent() {
        // Moving to the parent origin goes one level deeper on the same file, so depth grows with
        // each parent step.
        return deeper();
    }

    @Override
    public SourceOrigin ancestor(int number) {
        // The ancestor number is added to the depth as is.
        return deeperBy(number);
    }

}
