/*
 * Deferred step that, when run, logs the call and passes the stored user and password to the
 * stream context's setAuthorization.
 */
package prirono.streamsession;

public class SetAuthTask implements Runnable {

	final Stream streamer;
	private final String user;
	private final String password;

	SetAuthTask(Stream streamer, String user, String password) {
		super();
		this.streamer = streamer;
		this.user = user;
		this.password = password;
	}
	
	public void run() {
		streamer.context.log("setAuthorization called", 15, "stmplw");
		streamer.context.setAuthorization(user, password);
	}
}
