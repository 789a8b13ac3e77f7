package prirono;

/**
 *  Runs the start step of an ImmediateShutdown.
*/
public class PeriodicRunner extends Object implements Runnable {
	PeriodicRunner(ImmediateShutdown wff) {owner = wff;}
	final ImmediateShutdown owner;
	/**
	 * Calls onStart on whichever thread runs this.
	 */
	public void run() {
		owner.onStart();
	}
}
