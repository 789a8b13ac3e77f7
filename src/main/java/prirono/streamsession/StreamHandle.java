/*
 * Base for stream handles: holds a byte status guarded by a private lock, and notifies one status
 * listener on each real change. Setting the progress listener, setting the problem listener and
 * closing are each wrapped in a task and passed to scheduleFromAnyThread on the component of the
 * session the subclass returns.
 */
package prirono.streamsession;

import prirono.osa2.listeners.ProblemListener;
import prirono.osa2.listeners.ProgressListener;
import prirono.osa2.listeners.StatusChangedListener;

public abstract class StreamHandle {
    /**
     * Named statuses only; callers also set other bytes, such as 3 and 4.
     */
    public static final byte STATUS_UNINITIALIZED = 0;
    public static final byte STATUS_INITIALIZING = 1;
    public static final byte STATUS_READY = 2;
    public static final byte STATUS_CLOSED = 5;
    private final Object lock;
    private byte status;
    private StatusChangedListener statusListener;

    protected StreamHandle() {
        super();
        this.status = STATUS_UNINITIALIZED;
        this.lock = new Object();
    }

    protected abstract AbstractStreamPlayer getSession();

    protected final void setStatus(byte status) {
        this.transitionStatus((byte)-1, status);
    }

    // An oldStatus of -1 accepts any current status
    protected final void transitionStatus(byte oldStatus, byte newStatus) {
        StatusChangedListener listener = null;
        byte oldStatus_ = -1;
        synchronized(this.lock) {
            // A change applies only when the guard matches and the value differs: at status 2, a
            // call with 4 and 2 does nothing, and setting the current status again fires no event.
            if((oldStatus == -1 || oldStatus == this.status) && this.status != newStatus) {
                oldStatus_ = this.status;
                this.status = newStatus;
                listener = this.statusListener;
            }
        }

        // The listener is read under the lock but called outside it, so other threads reading or
        // changing the status are not held up while it runs; oldStatus_ stays -1 when nothing
        // changed.
        if(listener != null && oldStatus_ != -1) {
            listener.statusChanged(oldStatus_, newStatus);
        }

    }

    public final void setStatusChangedListener(StatusChangedListener listener) {
        synchronized(this.lock) {
            this.statusListener = listener;
        }
    }

    public byte getStatus() {
        synchronized(this.lock) {
            return this.status;
        }
    }

    /**
     * None of these three acts at once; each schedules a task on the session's component, so the
     * change takes effect when that task runs.
     */
    public final void setProgressListener(ProgressListener listener) {
        this.getSession().component.scheduleFromAnyThread(new SetStreamProgressListenerTask(this, listener));
    }

    protected void setProblemListener(ProblemListener listener) {
        this.getSession().component.scheduleFromAnyThread(new SetStreamProblemListenerTask(this, listener));
    }

    public final void close(Runnable callback) {
        this.getSession().component.scheduleFromAnyThread(new StreamCloser(this, callback));
    }
}
