/*
 * Base snapshot of playback time: whether the stream is live, the wall clock and the current
 * position, with subclasses adding fields parsed from XML.
 */
package prirono.streamsession;

public class TimeInfo {
    public final boolean isLive;
    public final long wallClock;
    public final long current;

    protected TimeInfo(boolean live, long wallClock, long current) {
        super();
        this.isLive = live;
        this.wallClock = wallClock;
        this.current = current;
    }

    @Override
    public final String toString() {
        // Only the live flag and the formatted wall clock appear; the current position and
        // subclass fields are left out.
        StringBuilder sb = (new StringBuilder()).append("TimeInfo: ");
        sb.append(this.isLive?"Live":"Ond");
        sb.append(", clock: ");
        sb.append(new prirono.util.IsoDateFormat(this.wallClock));
        return sb.toString();
    }
}
