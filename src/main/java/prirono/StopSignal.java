package prirono;

/**
 * A stop with the name of the signal that asked for it (code 40004).
 */
public final class StopSignal implements CodedMessage {
	private final String name;

	public StopSignal(String name) {
		this.name = name;
	}

	public int getCode() {
		return 40004;
	}

	public Object getPayload() {
		// The payload is the signal itself, so its toString names the signal.
		return this;
	}

	public String toString() {
		return "Stop signal " + name;
	}
}
