/*
 * Single callback that is asked to connect to an IP address string and a port.
 */
package prirono.osa2.listeners;

@SuppressWarnings("UnusedDeclaration")
public interface Connector {

	void connect(String ipaddress, int port);
}
