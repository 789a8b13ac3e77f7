/*
 * Exposes the inherited ChannelBase behaviour for the TaskChannel operations and marks each
 * override final, so subclasses such as ConnectingSocket cannot change them. Each method only
 * calls the same superclass method and returns its result unchanged.
 */
package prirono;

public class DelegatingChannel extends ChannelBase implements TaskChannel {

	public DelegatingChannel(SyncTSComponent owner) {
		super(owner);
	}

	@Override
	public final boolean tryOffer(Runnable m) {
		return super.tryOffer(m);
	}

	@Override
	public final boolean scheduleShutdownOf(ManagedObject n) {
		return super.scheduleShutdownOf(n);
	}

	@Override
	public final boolean scheduleShutdown(TaskQueue w) {
		return super.scheduleShutdown(w);
	}

	@Override
	public final void onShutdownRequested(ManagedObject v) {
		super.onShutdownRequested(v);
	}

	@Override
	public final void shutdownNowTask(TaskQueue v) {
		super.shutdownNowTask(v);
	}

	@Override
	public final boolean scheduleAfter(TaskQueue conn) {
		return super.scheduleAfter(conn);
	}

	@Override
	public final Runnable createMessageRunnable(CodedMessage m) {
		return super.createMessageRunnable(m);
	}

	@Override
	public final Runnable createCodeRunnable(int code) {
		return super.createCodeRunnable(code);
	}
}
