package prirono.streamsession;

/**
 * Executes a Runnable only if the pull-session of the owning play session
 * exists and is still running.
 */
public class ConditionalRunTask implements Runnable {

	final PlaySession owner;
	private final Runnable task;

	/**
	 * @param so The original session
	 * @param task Code to execute if session is live.
	 */
	ConditionalRunTask(PlaySession so, Runnable task) {
		super();
		this.owner = so;
		this.task = task;
	}

	public void run() {
		// Runs the task only when a pull session exists and is still running; otherwise it is
		// silently dropped.
		if (
			(PlaySession.pullSessionOf(this.owner) != null) && 
			PlaySession.pullSessionOf(this.owner).isRunning()
		) {
			task.run();
		}
	}
}
