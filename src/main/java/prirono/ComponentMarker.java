package prirono;

/**
 * A task that a diagnostics platform may wrap.
 */
public interface ComponentMarker {
}
