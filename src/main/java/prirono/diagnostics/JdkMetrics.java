/*
 * Exposes JVM memory and garbage collector figures as an indexed MetricSet read through
 * Jdk15Platform's static beans: indices 0 to 5 cover heap and non-heap used, max and committed,
 * and from index 6 each collector takes a count slot and a time slot. With two or more collectors
 * a final pair sums them all. Values are read live on each valueAt call; nothing is cached.
 */
package prirono.diagnostics;

import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.MemoryUsage;

import prirono.MetricSet;

/**
 * A set of metrics describing the state of a Java virtual machine.
 * 
 */
@SuppressWarnings("boxing")
public final class JdkMetrics implements MetricSet {

    /**
     * <code>"jdk"</code>.
     */
    public String name() {
	return "jdk";
    }

    /**
     * The current number of metrics maintained.
     */
    public int count() {
	// With two collectors this gives 6 + (2+1)*2 = 12: indices 6 to 9 per collector and 10, 11 for
	// the totals; a single collector gets no total pair.
	switch (Jdk15Platform.gcBeans.length) {
	case 1: return N_SINGLE_GC;
	case 0: return N_NO_GC;
	default: return N_BASE + ((Jdk15Platform.gcBeans.length+1)*2); // n+1 for 'total'
	}
    }
    private static final int N_BASE = 6, N_NO_GC=N_BASE, N_SINGLE_GC=N_BASE+2;
    
    /**
     * Returns a value name.
     */
    public String nameAt(final int index) {
	switch (index) {
	case 0: return "heap.used";
	case 1: return "heap.max";
	case 2: return "heap.committed";
	case 3: return "perm.used";
	case 4: return "perm.max";
	case 5: return "perm.committed";
	}
	final String n;
	// Even offsets from N_BASE are counts, odd are times; ig picks the collector, and an ig past
	// the array names the total, so index 11 with two collectors gives gc-total.time.
	switch ((index - N_BASE) % 2) {
	case 0: n = "count"; break;
	case 1: n = "time"; break;
	default: n = String.valueOf(index); break;
	}
	final int ig = (index - N_BASE) / 2;
	return (ig < Jdk15Platform.gcBeans.length) ? ("gc."+Jdk15Platform.gcBeans[ig].getName()+'.'+n) : (
		"gc-total."+n);
    }

    /**
     * Returns the format flags of a value.
     */
    public long flagsAt(final int index) {
	switch (index) {
	case 0: return 4294967392L;
	case 1: return 96L;
	case 2: return 96L;
	case 3: return 4294967392L;
	case 4: return 96L;
	case 5: return 96L;
	}
	switch ((index - N_BASE) % 2) {
	case 0: return 16L;
	case 1: return 48L;
	}
	return 0;
    }

    /**
     * Returns a value.
     */
    public long valueAt(final int index) {
	final MemoryUsage mu;
	switch (index) {
	case 0:
	case 1:
	case 2:
	    mu = Jdk15Platform.memoryBean.getHeapMemoryUsage();
	    break;
	case 3:
	case 4:
	case 5:
	    mu = Jdk15Platform.memoryBean.getNonHeapMemoryUsage();
	    break;
	default: {
	    final int ig = (index - N_BASE) / 2;
	    switch ((index - N_BASE) % 2) {
	    case 0:
		return (ig < Jdk15Platform.gcBeans.length) ? (Jdk15Platform.gcBeans[ig]
			.getCollectionCount()) : sumGcCounts();
	    case 1:
		return (ig < Jdk15Platform.gcBeans.length) ? (Jdk15Platform.gcBeans[ig]
			.getCollectionTime()) : sumGcTimes();
	    default: return Long.MIN_VALUE;
	    } }
	}
	// Long.MIN_VALUE marks a missing value, which Diagnostics.getStateSummary skips.
	if (mu == null) return Long.MIN_VALUE;
	switch (index) {
	case 0: case 3: return mu.getUsed();
	case 1: case 4: return mu.getMax();
	case 2: case 5: return mu.getCommitted();
	default: throw new RuntimeException(String.valueOf(index));
	}
    }

    private static long sumGcCounts() {
	// Negative readings are left out, so with no collectors or none reporting the sum is 0.
	long sum = 0;
	for (final GarbageCollectorMXBean bean: Jdk15Platform.gcBeans) {
	    final long c = bean.getCollectionCount();
	    // a negative count means the collector does not report one
	    if (c >= 0) sum += c;
	}
	return sum;
    }

    private static long sumGcTimes() {
	long sum = 0;
	for (final GarbageCollectorMXBean bean: Jdk15Platform.gcBeans) {
	    final long c = bean.getCollectionTime();
	    // a negative time means the collector does not report one
	    if (c >= 0) sum += c;
	}
	return sum;
    }
}
