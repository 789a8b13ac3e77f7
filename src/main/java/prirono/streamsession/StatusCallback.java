/*
 * Callback through which status reporters deliver a finished SessionStatus.
 */
package prirono.streamsession;

public interface StatusCallback {

    void onStatus(SessionStatus status);

}
