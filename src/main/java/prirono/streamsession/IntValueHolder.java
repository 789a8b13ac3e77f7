package prirono.streamsession;

/**
 * An int value where -1 means unset, which reports whether an update or a
 * reset actually changed it.
 */
public final class IntValueHolder {
	/**
	 * Starts at 0, not -1, so the first reset reports a change.
	 */
	int value;

	final PlaySession owner;

	public IntValueHolder(PlaySession owner) {
		this.owner = owner;
	}

	/**
	 * @param val the new value, -1 is ignored
	 * @return true if the value changed.
	 */
	boolean updateValue(int val) {
		// -1 never overwrites the value, and an equal value does not count as a change.
		if ((val != -1) && (val != value)) {
			// After a reset, any value but -1 counts as a change, even the one held before.
			value = val;
			return true;
		} else {
			// updateValue can never clear the value; only reset sets -1.
			return false;
		}
	}

	/**
	 * Sets the value back to -1.
	 * @return true if the value was set before.
	 */
	boolean reset() {
		// Returns true once per set value, so repeated resets report false.
		if (value != -1) {
			value = -1;
			return true;
		} else {
			return false;
		}
	}
	
}
