package prirono;

/**
 * Builds runnables that shut an operation down.
 */
public final class RunnableFactory {

  /**
   * The returned task shuts target down with the problem as reason when it is run.
   */
  public static Runnable forProblem(final ShutdownBase target, final CodedMessage problem) {
    return new Runnable() {
      public void run() {
        // Shuts down with the problem's own code and the problem as the reason object.
        target.shutdown(problem.getCode(), problem);
      }
    };
  }
}
