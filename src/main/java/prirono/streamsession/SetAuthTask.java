package prirono.streamsession;

/**
 * Passes credentials to the stream's delegate on the thread that runs it.
 */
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
		Stream.delegateOf(streamer).log("setAuthorization called", 15, "stmplw");
		// Only the call itself is logged, not the credentials.
		Stream.delegateOf(streamer).setAuthorization(user, password);
	}
}
