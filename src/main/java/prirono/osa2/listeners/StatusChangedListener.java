/*
 * Notified of a state change, with the old and new states as bytes.
 */
package prirono.osa2.listeners;

public interface StatusChangedListener {

    void statusChanged(byte oldState, byte newState);

}
