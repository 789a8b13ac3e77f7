/*
 * Receives a stream id together with its presentation string.
 */
package prirono.osa2.listeners;

@SuppressWarnings("UnusedDeclaration")
public interface StreamInfoListener {

	void gotStreamInfo(String streamId, String presentation);

}
