package prirono.platform;

import prirono.util.OctoBuffer;

public final class SystemInfoWriter {

	/**
	 * Writes the OS code as a signed varlong, followed by the OS specific info
	 * and the platform properties.
	 */
	public static OctoBuffer fillSystemInfo(OctoBuffer status) {
		// add os information
		OsInfo profile = ProfileRegistry.getOsInfo();
		// The write order is fixed: OS code, then OS info, then platform properties. The same
		// buffer is returned.
		status.writeSignedVarLong(profile.getOsCode());
		profile.writeInfo(status);
        PlatformProperties.populateProperties(status);
		return status;
	}

}
