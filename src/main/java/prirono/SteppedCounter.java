package prirono;

/** Yields {@code count} values, starting at {@code baseValue} and spaced by {@code interleave};
 * returns -1 once they are used up.
 **/
public class SteppedCounter implements IntSource{

	SteppedCounter(int baseValue, int count, int interleave) {
		step = interleave;
		next = baseValue;
		remaining = count;
	}

	/**
	 * Each call uses up one value. For example, (10, 3, 5) yields 10, 15, 20, then -1.
	 */
	public int nextValue() {
		if (remaining == 0) {
			return -1;
		}
		remaining--;
		int rv = next;
		next += step;
		return rv;
	}

	private final int step;
	int next, remaining;
}
