package prirono;

import prirono.util.MutableInt;

/**
 * Resolves the addresses of the given {@link AddressEntry}s with a {@link DnsLookupTask}.
 */
public final class AddressLookup extends AbstractOperation {
    /**
     * Counters stay at zero until reset or updated elsewhere; reset sets both back to 0.
     */
    private final MutableInt addedCount = new MutableInt(0);
    private final MutableInt failedCount = new MutableInt(0);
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

        lookup = new DnsLookupTask(component, inputs);
        startWithCallback(lookup, doneTask);
    }

	public int getAddedCount() {
		return addedCount.get();
	}

	public int getFailedCount() {
		return failedCount.get();
	}

    static AddressEntry[] getEntries(AddressLookup l) {
        return l.addresses;
    }

    static DnsLookupTask getLookup(AddressLookup l) {
        return l.lookup;
    }

    /** Counts every byte relayed by the tunnels. */
    static MutableInt getTotalCounter(AddressLookup l) {
        return l.failedCount;
    }

    /** Counts the bytes the tunnels download. */
    static MutableInt getSegmentCounter(AddressLookup l) {
        return l.addedCount;
    }

    public void resetCounters() {
        failedCount.getAndSet(0);
        addedCount.getAndSet(0);
    }
}
