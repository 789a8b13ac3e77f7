/*
 * Receives a stream configuration, passed as a single XML string.
 */
package prirono.osa2.listeners;

public interface StreamConfigurationListener {

    void gotStreamConfiguration(String xml);

}
