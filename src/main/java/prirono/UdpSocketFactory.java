/*
 * Holds the component it was built from and names that component in toString; it defines no other
 * methods.
 */
package prirono;

public final class UdpSocketFactory implements UdpFactory {

    final ComponentLike underlying;

    public UdpSocketFactory(ComponentLike underlying) {
        this.underlying = underlying;
    }

    @Override
    public String toString() {
        return "UDPSocketFactory from " + underlying;
    }
}
