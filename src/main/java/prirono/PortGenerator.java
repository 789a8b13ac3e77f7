package prirono;

import java.util.Random;

/** Source of dynamic stream prefixes: a random start, then counting up. */
public final class PortGenerator {
	private int value = next(new Random().nextInt());

	private static int next(int v) {
		// Only 16 bits are kept, so counting past 65535 gives 0, which becomes 1.
		v &= 0xffff;
		// 0 is never handed out as a dynamic prefix.
		return v == 0 ? 1 : v;
	}

	public synchronized int current() {
		return value;
	}

	public synchronized int next() {
		value = next(value + 1);
		return value;
	}
}
