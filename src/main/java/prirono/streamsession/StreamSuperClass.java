package prirono.streamsession;

import prirono.osa2.listeners.ProblemListener;
import prirono.osa2.listeners.ProgressListener;
import prirono.osa2.listeners.StatusChangedListener;

public abstract class StreamSuperClass {
    public static final byte STATUS_UNINITIALIZED = 0;
    public static final byte STATUS_INITIALIZING = 1;
    public static final byte STATUS_READY = 2;
    public static final byte STATUS_CLOSED = 5;
    /**
     * Guards status and statusListener together.
     */
    private final Object lock;
    private byte status;
    private StatusChangedListener statusListener;

    protected StreamSuperClass() {
        super();
        this.status = 0;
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
        Object monitor = this.lock;
        synchronized(monitor) {
            // No change is made and nothing is reported when the expected old status doesn't
            // match, or when the status is already newStatus.
            if((oldStatus == -1 || oldStatus == this.status) && this.status != newStatus) {
                oldStatus_ = this.status;
                this.status = newStatus;
                listener = this.statusListener;
            }
        }

        // oldStatus_ stays -1 unless a transition happened.
        if(listener != null && oldStatus_ != -1) {
            listener.statusChanged(oldStatus_, newStatus);
        }

    }

    public final void setStatusChangedListener(StatusChangedListener listener) {
        Object monitor = this.lock;
        synchronized(monitor) {
            this.statusListener = listener;
        }
    }

    public byte getStatus() {
        byte rval = 0;
        Object monitor = this.lock;
        synchronized(monitor) {
            rval = this.status;
        }

        return rval;
    }

    public final void setProgressListener(ProgressListener listener) {
        this.getSession().component.scheduleFromAnyThread(new SetProgressListenerTask2(this, listener));
    }

    protected void setProblemListener(ProblemListener listener) {
        this.getSession().component.scheduleFromAnyThread(new SetProblemListenerTask2(this, listener));
    }

    public final void close(Runnable callback) {
        this.getSession().component.scheduleFromAnyThread(new StreamCloser(this, callback));
    }
}
