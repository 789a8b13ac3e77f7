package prirono;

/**
 * Marker subinterface of EventHandler with no extra members.
 */
public interface NetworkEvent extends EventHandler {
}
