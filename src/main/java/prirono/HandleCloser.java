package prirono;

/**
 * Stops handles that are still running.
 */
public final class HandleCloser {
	/**
	 * Null entries and handles no longer running are skipped; each running one gets the stopped
	 * event.
	 */
	public static void closeAll(Shutdownable[] handles) {
		for (int i = 0; i < handles.length; i++)
			if (handles[i] != null && handles[i].isRunning()) handles[i].onEvent(StatusEvent.stopped);
	}
}
