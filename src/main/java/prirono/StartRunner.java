package prirono;

/**
 *  Runs the start step of an AbstractOperation.
*/
public class StartRunner extends Object implements Runnable {
	StartRunner(AbstractOperation owner) {this.owner = owner;}
	final AbstractOperation owner;
	/**
	 * Calls onStart on whichever thread runs this.
	 */
	public void run() {
		owner.onStart();
	}
}
