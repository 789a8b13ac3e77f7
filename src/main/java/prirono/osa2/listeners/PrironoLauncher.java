/*
 * Launches the client, given a Connector passed in by the caller.
 */
package prirono.osa2.listeners;

public interface PrironoLauncher {

	void launchPrironoClient(Connector connector);
}
