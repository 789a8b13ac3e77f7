package prirono;

/**
 * Same shape as Runnable but a separate type, so one cannot be passed where the other is expected.
 */
public interface Task2 {
	public void run();
}
