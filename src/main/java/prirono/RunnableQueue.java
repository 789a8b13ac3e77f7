/*
 * Stream that also accepts posted runnables and reports idle and shutdown state.
 */
package prirono;

public interface RunnableQueue extends SocketStream {

  public boolean isIdle();

  public boolean isShutdown();

  public void post(Runnable r);

}
