/*
 * OsInfo for plain Java: it reports OS code 6 and writes only a length prefix, because nothing is
 * written between taking the end offset and writing the prefix.
 */
package prirono.platform;

import prirono.util.OctoBuffer;

public final class JavaOsInfo extends OsInfo {

    @Override
    public int getOsCode() {
        return 6;
    }

    @Override
    public String toString() {
        return "OS name: Java";
	}

	@Override
	public void writeInfo(OctoBuffer buffer) {
		final long endOffset = buffer.takeEndOffset();
		buffer.writeLengthPrefix(endOffset);
	}

}
