package prirono;

/**
 * Combines {@link OperationStatus} and {@link StatusListener}.
 */
public interface ManagedLink extends OperationStatus, StatusListener {
}
