/*
 * On-demand variant of the time snapshot, filling ten long fields from number attributes of the
 * XML view.
 */
package prirono.streamsession;

import prirono.util.xml.XmlNodeView;

public final class TimeInfoOnDemand extends TimeInfo {
    public final long startTime;
    public final long endTime;
    public final long promilleOffset;
    public final long skippedBytes;
    public final long mediaIndex;
    public final long mediaSize;
    public final long fileSize;
    public final long byteOffset;
    public final long headerSize;
    public final long writtenBytes;

    protected TimeInfoOnDemand(long wallClock, XmlNodeView xml) {
        // The base position comes from currenttime, not current as in the live variant, and like
        // every field here it is -1 when absent.
        super(false, wallClock, prirono.util.XmlAttributes.getLong(xml, "currenttime", -1L));
        this.startTime = prirono.util.XmlAttributes.getLong(xml, "starttime", -1L);
        this.endTime = prirono.util.XmlAttributes.getLong(xml, "endtime", -1L);
        // Only promilleOffset reads a differently named attribute, pm; each other field reads the
        // attribute named as its field in lowercase, such as starttime for startTime.
        this.promilleOffset = prirono.util.XmlAttributes.getLong(xml, "pm", -1L);
        this.skippedBytes = prirono.util.XmlAttributes.getLong(xml, "skippedbytes", -1L);
        this.mediaIndex = prirono.util.XmlAttributes.getLong(xml, "mediaindex", -1L);
        this.mediaSize = prirono.util.XmlAttributes.getLong(xml, "mediasize", -1L);
        this.fileSize = prirono.util.XmlAttributes.getLong(xml, "filesize", -1L);
        this.byteOffset = prirono.util.XmlAttributes.getLong(xml, "byteoffset", -1L);
        this.headerSize = prirono.util.XmlAttributes.getLong(xml, "headersize", -1L);
        this.writtenBytes = prirono.util.XmlAttributes.getLong(xml, "writtenbytes", -1L);
    }
}
