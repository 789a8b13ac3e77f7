package prirono;

/** Marker of the objects that produce a connected socket. */
public interface SocketProducer {
}
