package prirono.platform;

import prirono.util.OctoBuffer;

public final class SystemInfoWriter {

	/**
	 * Writes the OS code as a signed varlong, followed by the OS specific info
	 * and the platform properties.
	 */
	public static OctoBuffer fillSystemInfo(OctoBuffer buffer) {
		// add os information
		OsInfo osInfo = ProfileRegistry.getOsInfo();
		// The write order is fixed: OS code, then OS info, then platform properties. The same
		// buffer is returned.
		buffer.writeSignedVarLong(osInfo.getOsCode());
		osInfo.writeInfo(buffer);
        PlatformProperties.populateProperties(buffer);
		return buffer;
	}

}
