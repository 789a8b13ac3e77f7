/*
 * Runnable that removes the channel's read handler; passing null removes whichever handler is set.
 */
package prirono;

public class ClearReadHandlerTask implements Runnable {

  final PumpedChannel outer;

  ClearReadHandlerTask(PumpedChannel owner) {
    outer = owner;
  }

  public void run() {
    outer.removeHandler(null);
  }

}
