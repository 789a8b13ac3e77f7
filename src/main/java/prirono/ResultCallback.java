/*
 * Callback that receives a StatusEvent through onResult.
 */
package prirono;

public interface ResultCallback {

  public void onResult(StatusEvent status);

}
