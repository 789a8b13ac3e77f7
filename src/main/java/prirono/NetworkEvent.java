package prirono;

/**
 * Marker subinterface of ConnectionReceiver with no extra members.
 */
public interface NetworkEvent extends ConnectionReceiver {
}
