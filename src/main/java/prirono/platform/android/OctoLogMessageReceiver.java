/*
 * Sink for log lines given as a source tag and a message; DalvikClientImpl falls back to Log when
 * none is supplied.
 */
package prirono.platform.android;

@SuppressWarnings({"UnusedDeclaration"})
public interface OctoLogMessageReceiver {

	void log(String source, String msg);
}
