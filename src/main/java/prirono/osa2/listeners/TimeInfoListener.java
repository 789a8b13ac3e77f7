/*
 * Receives TimeInfo updates through its single gotTimeInfo callback.
 */
package prirono.osa2.listeners;

import prirono.streamsession.TimeInfo;

public interface TimeInfoListener {

    void gotTimeInfo(TimeInfo timeInfo);

}
