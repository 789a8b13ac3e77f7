/*
 * Base for OS descriptions: SystemInfoWriter writes getOsCode as a signed varlong, then lets
 * writeInfo append the OS-specific part.
 */
package prirono.platform;

import prirono.util.OctoBuffer;

public abstract class OsInfo {

    public abstract void writeInfo(OctoBuffer buffer);

    public abstract int getOsCode();
}
