package prirono;

import prirono.util.OctoBuffer;

/** Writes a 2 byte prefix response before the data, if the address asks for it. */
public class SocketAddressPrefixStream extends FilterBase {

	/** True iff. we should add the prefix, too. */
	final boolean usePrefix;

	final PrefixStream address;

	private final int[] prefixes;

	/**
	 * usePrefix is fixed at construction from the address flag.
	 */
	SocketAddressPrefixStream(PrefixStream address, SocketContext context, ProtocolFactory owner, int[] prefixes) {
		super(context, owner);
		this.address = address;
		this.prefixes = prefixes;
		this.usePrefix = address.hasFlag();
	}

	/** Replaces this with a new stream if prefix or address changed. */
	@Override public void onAddressChange(AddressNode updated) {
		int prefix = prefixes[0];
		// A different prefix or a changed inner address means this stream is replaced.
		if (prefix != address.prefix || !updated.equals(address.inner))
			setRemote(new PrefixStream((ProtocolFactory)updated, prefix, address.properties));
	}
	
	/** @param prefix an optional prefix we also want to write, maybe null.
	 * @param self protocol handle */
	@Override
	public void writeWithPrefix( OctoBuffer prefix, ConnectionHandler self ) {
		if (usePrefix) {
			if (prefix==null) {
				// When the caller gives no prefix, a 2-byte one is built from address.prefix and
				// handed to the base class instead of being written here.
				prefix = new OctoBuffer(2);
				prefix.writeShort(address.prefix);
			} else {
				if (prefix.getDigestSize()!=2)
					Checks.verify(false,"prirono.socket3.stream.SocketAddressPrefixstream.java(SocketAddressPrefixstream.java:227)");
				// A caller-given prefix must be exactly 2 bytes and is written at once, so the base
				// class gets none; a short write resets the connection and nothing more is written.
				int count = self.write(prefix.sliceReadable());
				if (count!=2) {
					Log.recordWithLevel("Could not write 2 bytes of prefix response on "
							+self, 12, "socksys");
					self.reset();
					return;
				}
				prefix = null;
			}
		}
		super.writeWithPrefix(prefix, self);
	}
}
