/*
 * Writes one length-prefixed block of platform properties: the registry's platform name, three
 * fixed strings, then a signed varlong. The block is closed by a length prefix measured from the
 * start offset taken first.
 */
package prirono.platform;

import prirono.util.OctoBuffer;

public final class PlatformProperties {

    /**
     * A null becomes an empty string, so every field is still written and later fields keep their
     * positions.
     */
    private static int putProperty(OctoBuffer buffer, String str) {
        if (str == null) {
            str = "";
        }
        return buffer.writeStringZ(str);
    }

    public static void populateProperties(OctoBuffer buffer) {
        long start = buffer.takeEndOffset();

        putProperty(buffer, ProfileRegistry.getPlatformName());
        putProperty(buffer, "1410300@v326");
        putProperty(buffer, "v326");
        putProperty(buffer, "android-sdk");
        buffer.writeSignedVarLong(1414671142913L);
        buffer.writeLengthPrefix(start);
	}

}
