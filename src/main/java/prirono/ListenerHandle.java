/*
 * Interface extending ChannelGroup that adds no members.
 */
package prirono;

public interface ListenerHandle extends ChannelGroup {
}
