package prirono;

/**
 *  Runs the start step of an AbstractOperation.
*/
public class StartRunner extends Object implements Runnable {
	StartRunner(AbstractOperation wff) {owner = wff;}
	final AbstractOperation owner;
	/**
	 * Calls onStart on whichever thread runs this.
	 */
	public void run() {
		owner.onStart();
	}
}
