/*
 * Starts a DNS lookup over the targets of a fixed array of address entries and keeps two byte
 * counters alongside it. onStart collects each entry's target and hands them to a DnsLookupTask.
 * That lookup is started with a callback task built around this operation. Static accessors let
 * package code reach the entries, the lookup and both counters, and resetCounters zeroes the
 * counters.
 */
package prirono;

import prirono.util.MutableInt;

/**
 * Resolves the addresses of the given {@link AddressEntry}s with a {@link DnsLookupTask}.
 */
public final class AddressLookup extends AbstractOperation {
    private final MutableInt segmentBytes = new MutableInt(0);
    private final MutableInt totalBytes = new MutableInt(0);
    private DnsLookupTask lookup;
    private AddressEntry[] addresses;
    private final Runnable doneTask = new LookupDoneTask(this);

    public AddressLookup(SyncTSComponent scheduler,
            AddressEntry[] addresses) {
        super(scheduler);
        this.addresses = addresses;
    }

    @Override
    protected void onStart() {
        final Object[] inputs = new Object[addresses.length];
        for (int i=0; i<addresses.length; i++) {
            inputs[i] = addresses[i].getTarget();
        }

        // Assigned before the start, so getLookup already returns this lookup even if the callback
        // runs during startWithCallback.
        lookup = new DnsLookupTask(component, inputs);
        startWithCallback(lookup, doneTask);
    }

	public int getSegmentBytes() {
		return segmentBytes.get();
	}

	public int getTotalBytes() {
		return totalBytes.get();
	}

    static AddressEntry[] getEntries(AddressLookup l) {
        return l.addresses;
    }

    static DnsLookupTask getLookup(AddressLookup l) {
        return l.lookup;
    }

    /** Counts every byte relayed by the tunnels. */
    static MutableInt getTotalCounter(AddressLookup l) {
        return l.totalBytes;
    }

    /** Counts the bytes the tunnels download. */
    static MutableInt getSegmentCounter(AddressLookup l) {
        return l.segmentBytes;
    }

    public void resetCounters() {
        totalBytes.getAndSet(0);
        segmentBytes.getAndSet(0);
    }
}
