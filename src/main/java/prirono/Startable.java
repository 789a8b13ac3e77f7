/*
 * Interface with a single start method.
 */
package prirono;

public interface Startable {

  public void start();

}
