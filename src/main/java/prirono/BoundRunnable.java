/*
 * A Runnable whose run does nothing; it only keeps a runtime.
 */
package prirono;

public class BoundRunnable implements Runnable {
  public void run() {}
  BoundRunnable(ApplicationRuntime runtime) {
    super();
    this.runtime = runtime;
  }
  final ApplicationRuntime runtime;
}
