/*
 * Walks the owner's name list, resolves each name and stores the result in the owner's source map
 * under that name. An UnknownHostException is logged at level 12 and only that name is dropped.
 */
package prirono;

import java.net.UnknownHostException;

import prirono.collections.util.IIterator;
import prirono.platform.ProfileRegistry;

/** Resolves the names of a DnsLookupTask on a worker thread; names that fail are skipped. */
public final class DnsResolveTask extends WorkerTask {
	final DnsLookupTask owner;

	DnsResolveTask(DnsLookupTask owner, SyncTSComponent component, String name) {
		super(component, name);
		this.owner = owner;
	}

	protected CodedMessage execute() {
		HostResolver resolver = new LiteralFirstResolver(ProfileRegistry.getInstance());
		for (IIterator it = DnsLookupTask.getNames(owner).iterator(); it.hasNext();) {
			String name = (String) it.next();
			try {
				DnsLookupTask.getSourceMap(owner).put(name, resolver.resolve(name));
			} catch (UnknownHostException e) {
				Log.recordWithLevel("Cannot resolve " + name + ": " + e.getMessage(), 12, "DNSlookup");
			}
		}
		// Success is returned even when every name failed, so a failure shows only as a missing
		// map entry.
		return StandardStatus.okStatus;
	}
}
