package prirono;

/**
 * Wraps a UDP socket source. Only toString is defined here.
 */
public final class UdpSocketFactory implements PacketSocketFactory {

    final UdpSocketSource underlying;

    public UdpSocketFactory(UdpSocketSource underlying) {
        this.underlying = underlying;
    }

    @Override
    public String toString() {
        return "UDPSocketFactory from " + underlying;
    }
}
