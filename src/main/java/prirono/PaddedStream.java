package prirono;

import prirono.util.BigMath;
import prirono.util.ByteSink;

/** Wraps another hasher, but reports a digest size taken from 'value'. */
public final class PaddedStream extends Hasher {

	private final Hasher inner;
	private BigIntPair value;

	public PaddedStream(Hasher inner, BigIntPair other) {
		this.inner = inner;
		this.value = other;
	}

	/** Returns the number of bytes needed for the value. */
	@Override
	public int getDigestSize() {
		// Compute minimum length from value.
		return BigMath.ceilDiv(value.getValue().bitLength(), 8);
	}

	@Override
	public void reset() { inner.reset(); }

	@Override
	public int updateByte(int b) {
		return inner.updateByte(b);
	}
	@Override
	public int updateRange(byte[] from, int offset, int length) {
		return inner.updateRange(from, offset, length);
	}

	@Override
	public void updateFrom( ByteSink sink ) {
		// Always throws; feeding from a sink is not supported.
		throw new AbortException();
	}
}
