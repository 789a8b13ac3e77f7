package prirono;

/** Shutdown handling that also implements OperationStatus. */
public abstract class ShutdownCommon extends ResettableListener implements OperationStatus {

	/** The status code. */
	protected int code = 10000;

	/** The reason of the shutdown; may be a message or any other object. */
	private Object reason;

	/** The event passed on to children. */
	StatusEvent child;

	@Override
	public final int getCode() { return this.code; }

	@Override
	public String getMessage() {
		if (this.reason!=null) return this.reason.toString();
		return StatusCodes.describe(this.code);
	}

	@Override
	public Object getValue() { return this.reason; }

	/** Returns the standard status for the code, or its description. */
	static final Object reasonForCode(int code) {
		// A standard status object is used where one exists; otherwise the code's description
		// text.
		CodedMessage ret = StandardStatus.statusForCode(code);
		if (ret!=null) return ret;
		return StatusCodes.describe(code);
	}

	protected final void setStatus( int code, Object reason ) {
		// The code must be a shutdown code and the reason must not be null.
		if (!StatusCodes.isShutdownCode(code))
			Checks.verify(false,"prirono.syncexec2.shutdown.ShutdownCommon.java(ShutdownCommon.java:71)");
		if (reason==null)
			Checks.verify(false,"prirono.syncexec2.shutdown.ShutdownCommon.java(ShutdownCommon.java:72)");
		// Code 40001 and the okStatus reason must always go together; one without the other fails
		// the check.
		if ((code==40001) != (reason==StandardStatus.okStatus))
			Checks.verify(false, "Code = " + code + "; reason=" + reason + " ["
					+ reason.getClass().getCanonicalName() + "] for " + this);
		// The reason is stored before the code.
		this.reason = reason;
		this.code = code;
	}

	@Override
	public final boolean isDone() { return (this.code==40001); }

	@Override
	public final boolean isCancelled() { return StatusCodes.isShutdownCode(this.code); }

	@Override
	public final boolean isOk() { return StatusCodes.isRunningCode(this.code); }

	/** True once shut down. */
	public boolean isClosed() { return isCancelled(); }

	@Override
	public void onEvent(StatusEvent from) {
		shutdownWithMessage(from);
	}

	/** Takes over the status of 'from', with 'note' attached if given. */
	protected final boolean takeOverStatus( OperationStatus from, String note ) {
		// Once this is cancelled, later status take-overs are ignored.
		if (isCancelled()) { return false; }
		int code = from.getCode();
		Object reason = from.getValue();
		// A source with no reason is still running, so its message is kept and code 40025 is used
		// in place of its own code.
		if (reason==null) {
			reason = from.getMessage();
			Log.recordWithLevel("Attempt to take over status from running object ("
					+note+": "+reason+") for "+this, 5, "ShtdnComn");
			code = 40025;
		}
		// The reason is wrapped in a chain only when a note is given and the outcome is not OK.
		if (note!=null && note.length()!=0 && reason!=StandardStatus.okStatus)
			reason = new TextReason(from, note);
		return shutdown(code, reason);
	}

	/** Looks up the reason object for the reason code, and then calls shutdown(code, object). */
	protected final boolean shutdownWithCode(int code) {
		return this.shutdown(code, reasonForCode(code));
	}

	/** Extracts Code and Payload from 'reason', and shuts down with those. */
	protected final boolean shutdownWithMessage( CodedMessage reason ) {
		if (reason == null) {
			Log.recordWithLevel(this+" tries to shut down with a null reason!", 5, "ShtdnComn");
			// A null reason turns into a shutdown with code 40025 and the text "(null)".
			return shutdown(40025, "(null)");
		}
		return shutdown(reason.getCode(), reason.getPayload());
	}

	protected abstract boolean shutdown(int code, Object reason);

	/** Tells 'handle' that it is no longer needed. */
	protected final void cancelChild( Shutdownable handle, StatusEvent cause ) {
		if (handle != null) {
			// ResultCallbacks are always notified; other handles only while they are still
			// running.
			if (handle instanceof ResultCallback)
				((ResultCallback)handle).onResult(cause.withNote("nevermind (recursively) ", this));
			else if (handle.isRunning())
				handle.onEvent(cause.withNote("nevermind ", this));
		}
	}

	/** Returns the event telling our children why we shut down.
	 * If no reason was set, a default one is used. */
	protected final StatusEvent childShutdown() {
		// The event is built once and then cached. If it is built before any reason is set, the
		// NONE event is cached and kept even after a real shutdown.
		if (child==null) {
			if (reason==null) {
				Log.recordWithLevel("Attempt to stop a child while we're still running",5,"ShtdnComn");
				child = StatusEvent.NONE.forOwner(this);
			} else
				child = StatusEvent.of(this, reason);
		} return child;
	}

}
