/*
 * A Runnable whose run does nothing; it only keeps its SocketSystem.
 */
package prirono;

public class HandlerRunnable implements Runnable {
  public void run() {}
  HandlerRunnable(SocketSystem system) {
    super();
    owner = system;
  }
  final SocketSystem owner;
}
