package prirono;

/**
 * Base class for components that report the outcome of an operation through labelled messages.
 * @see AbstractSocketEndpoint
 */
public abstract class AbstractEndpoint extends DeferredComponent {
	/**
	 * Queues a message labelled with this component, the given marker and the given label.
	 */
	public final void queueLabelled(int marker, String label) {
		// The label stores this component, so the receiver can tell which endpoint reported the
		// outcome.
		enqueue(new LabelledMessage(this, marker, label));
	}
	
	/**
	 * If not already labelled, labels the message with this component before queueing it.
	 */
	public final void post(CodedMessage t) {
		// Follows getValue() through nested ValueSources. If one of them is a LabelledMessage, t
		// is already labelled and is queued unchanged. Otherwise the chain ends at a
		// non-ValueSource and t is wrapped once.
		for (Object x = t;;) {
			if (x instanceof ValueSource) {
				ValueSource u = (ValueSource) x;
				if (x instanceof LabelledMessage) {
					enqueue(t);
					return;
				}
				x = u.getValue();
			} else break;
		}
		enqueue(new LabelledMessage(this, t));
	}
	
	/**
	 * Queues a message carrying the status and the reason that should travel with it.
	 */
	public final void postFor(OperationStatus s, String reason) {
		post(Reasons.reasonWithText(s, reason));
	}

	/**
	 * The target this object tries to connect to.
	 */
	public abstract AddressNode target();

	/**
	 * @param c The component this is a part of.
	 */
	protected AbstractEndpoint(SyncTSComponent c) {
		super(c);
	}

	/**
	 * Dispatches the message without a host.
	 */
	public final void submit(CodedMessage message) {
		dispatch(message, null);
	}
	
	/**
	 * Resolves the state of the queue into a message and dispatches it together with the host.
	 * If the state cannot be resolved, nothing is dispatched.
	 */
	public final void connect(RunnableQueue queue, String label, AddressNode host) {
		try {
			CodedMessage ev = resolve(queue, label);
			dispatch(ev, host);
		}
		catch (DecodeFailure e) {}
	}

	/**
	 * Schedules the result to be handled later by the component.
	 */
	private void dispatch(CodedMessage ev, AddressNode host) {
		// Callers may be on any thread. handleResult runs later through the component.
		component.scheduleFromAnyThread(new DispatchTask(this, ev, host));
	}
	
	/**
	 * A shut-down queue yields its reason. An idle queue yields null, which means success. Any
	 * other state throws, and connect then dispatches nothing.
	 */
	private static CodedMessage resolve(RunnableQueue queue, String label) throws DecodeFailure {
		if (queue.isShutdown()) return Reasons.reasonWithText((OperationStatus) queue, label);
		else if (queue.isIdle()) return null;
		else throw new DecodeFailure();
	}
	
	/**
	 * A null message means success. Nothing happens if this endpoint is already idle. proceed()
	 * runs whether or not a host was given; only onAccepted needs one.
	 */
	private void handleResult(CodedMessage ev, AddressNode host) {
		if (ev != null) enqueue(ev);
		else if (!isIdle()) {
			if (host != null) onAccepted(host);
				proceed();
		}
	}

	protected void onAccepted(AddressNode host) {}

	/** The stream this endpoint rests on has ended: this takes over its status. */
	public void onEvent(SocketStream w) {
		if (w instanceof OperationStatus) takeOverStatus((OperationStatus) w, "socket");
	}

	static void deliver(AbstractEndpoint endpoint, CodedMessage message, AddressNode host) {
		endpoint.handleResult(message, host);
	}
}
