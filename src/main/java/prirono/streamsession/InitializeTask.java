/*
 * Logs the user's initialize call with its getInfo flag, stores that flag on the stream context,
 * and only then creates the session.
 */
package prirono.streamsession;

public class InitializeTask implements Runnable {
    final Stream owner;
    private final boolean getInfo;

    InitializeTask(Stream owner, boolean getInfo) {
        this.owner = owner;
        this.getInfo = getInfo;
    }

    public void run() {
        this.owner.context.log(new StringBuilder("User called initialize. with getInfo: ").append(this.getInfo).toString(), 15, "stmplw");
        this.owner.context.getInfo = this.getInfo;
        this.owner.context.createSession();
    }
}
