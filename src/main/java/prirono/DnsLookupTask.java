package prirono;

import prirono.collections.util.CircularArrayList;
import prirono.collections.util.Collection;
import prirono.collections.util.DoublyLinkedList;
import prirono.collections.util.HashMap;
import prirono.collections.util.IIterator;
import prirono.util.ContextException;

/**
 * Resolves host names to {@link IpAddress}es on a background task.
 * Addresses and IP literals that need no lookup are stored directly.
 */
public final class DnsLookupTask extends DelayedComponent {
    private final DoublyLinkedList names;
    private final HashMap results = new HashMap();
    private final HashMap pending = new HashMap();

    public DnsLookupTask(SyncTSComponent scheduler,
            Object[] inputs) {
        this(scheduler, new CircularArrayList(inputs, true));
    }

    /**
     * An empty input finishes at once with names left null, which startWork also handles.
     */
    public DnsLookupTask(SyncTSComponent scheduler,
            Collection inputs) {
        super(scheduler);

        if (inputs.isEmpty()) {
            names = null;
            finishIfDone();
            return;
        }

        names = new DoublyLinkedList();

        // Null and unsupported inputs are logged and skipped. IpPort and IpAddress inputs, and
        // parseable IP literals, are stored in results directly; only the remaining names are
        // queued for a background lookup.
        for (IIterator iter = inputs.iterator(); iter.hasNext(); ) {
            final Object curr = iter.next();
            if (curr == null) {
                Log.recordWithLevel("Asked to lookup null address", 5,
                        "DNSlookup");
                continue;
            }
            String name;
            if (curr instanceof HostPort)
                name = ((HostPort) curr).getHost();
            else if (curr instanceof OctoURL) {
                name = ((OctoURL) curr).getHost();
            } else if (curr instanceof IpPort) {
                results.put(curr, ((IpPort) curr).getAddress());
                continue;
            } else if (curr instanceof IpAddress) {
                results.put(curr, curr);
                continue;
            } else if (curr instanceof String)
                name = (String) curr;
            else {
                Log.recordWithLevel("Unsupported type " + curr.getClass().getCanonicalName(),
                        5, "DNSlookup");
                continue;
            }

            if (AddressFormat.isIpLiteral(name)) {
                // If parsing the literal fails, the name falls through to a normal lookup.
                try {
                    results.put(name, new IpAddress[] { new IpAddress(name) });
                    continue;
                } catch (ContextException e) {
                    // Ignore, try full lookup instead.
                }
            }
            names.addLast(name);
        }

        // Finishes early when nothing needs a background lookup.
        if (names.isEmpty()) finishIfDone();

    }

    @Override
    protected void startWork() {
        if (isShutdown()) return;

        // Nothing queued means nothing to resolve; finish with whatever results were already
        // stored.
        if (names == null || names.isEmpty()) {
            finishIfDone();
            return;
        }

        WorkerTask dns = new DnsResolveTask(this, component, "DNSlookup");

        addChild(dns);
        dns.offer(new MapFlushRunnable(this));
        dns.start();
    }

    /**
     * Returns the first stored address for the name, or null when there is none.
     */
    public IpAddress findResult(String name) {
        IpAddress[] res = (IpAddress[]) results.get(name);
        if (res == null) return null;
        else return res[0];
    }

    static HashMap getTargetMap(DnsLookupTask t) {
        return t.results;
    }

    static HashMap getSourceMap(DnsLookupTask t) {
        return t.pending;
    }

    static void afterFlush(DnsLookupTask t) {
        t.finishIfDone();
    }

    static DoublyLinkedList getNames(DnsLookupTask t) {
        return t.names;
    }

    /**
     * 40017 when no result was stored at all, otherwise 40001.
     */
    private void finishIfDone() {
        if (results.isEmpty())
            shutdown(40017);
        else
            shutdown(40001);
    }

}
