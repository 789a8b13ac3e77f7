/*
 * Runs the wrapped action only while the status reports isDone() as false; toString names both.
 */
package prirono.util;

import prirono.OperationStatus;

public class RunIfNotOk implements Runnable {
	private final OperationStatus a;
	private final Runnable b;
	RunIfNotOk(OperationStatus a, Runnable b) {
		super();
		this.a = a;
		this.b = b;
	}
	@Override
	public void run() {
		if (!a.isDone()) { b.run(); }
	}
	public String toString() {
		return "runOnNonOk "+b+" if "+a;
	}
}
