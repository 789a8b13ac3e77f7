/*
 * Receives a push status as an error string and a message string.
 */
package prirono.osa2.listeners;

public interface PushStatusListener {

    void gotPushStatus(String error, String message);

}
