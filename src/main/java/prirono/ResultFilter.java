/*
 * applyFilter calls isFilterable on the handle and returns that same handle in either case. The
 * private constructor passes the context and address to FilterBase.
 */
package prirono;

public final class ResultFilter extends FilterBase {
    private ResultFilter(SocketContext context, ProtocolFactory address) {
        super(context, address);
    }

    public static ConnectionHandle applyFilter(final AddressNode location, final ConnectionHandle connectionHandle) {
        if (!connectionHandle.isFilterable()) {
            return connectionHandle;
        }
        return connectionHandle;
    }
}
