/*
 * Task interface whose execute may throw any Throwable.
 */
package prirono;

public interface ThrowingTask {
  public void execute() throws Throwable;
}
