/*
 * Runs one of two callbacks depending on whether a task succeeded. If the parent operation has
 * already shut down, neither callback runs. In that case a succeeded task that is also a
 * ResultCallback is given the parent's status instead.
 */
package prirono;

public class ConditionalTask implements Runnable {

    final AbstractOperation parent;
    private final StartableTask channel;
    private final Runnable onSuccess;
    private final Runnable onFailure;

    ConditionalTask(AbstractOperation parent, StartableTask channel,
            Runnable onSuccess, Runnable onFailure) {
        this.parent = parent;
        this.channel = channel;
        this.onSuccess = onSuccess;
        this.onFailure = onFailure;
    }

    public void run() {
        if (parent.isShutdown()) {
            if (channel.isSucceeded()) {
                if (channel instanceof ResultCallback) {
                    ((ResultCallback) channel).onResult(AbstractOperation.getStatus(parent));
                }
            }
            return;
        }

        if (channel.isSucceeded()) {
            onSuccess.run();
        } else {
            onFailure.run();
        }
    }

}
