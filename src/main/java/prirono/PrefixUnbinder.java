package prirono;

/** Unbinds the prefixes of a callback that has stopped. */
public class PrefixUnbinder implements Runnable {
	final PrefixBinding binding;
	private final int[] prefixes;

	PrefixUnbinder(PrefixBinding binding, int[] prefixes) {
		this.binding = binding;
		this.prefixes = prefixes;
	}

	public void run() {
		// Unbinds all prefixes of the stopped callback in one call.
		binding.unbindPrefixes(prefixes);
	}
}
