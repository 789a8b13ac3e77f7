/*
 * FlagValue whose accepts check returns false for every address.
 */
package prirono;

public class RejectingReceiver extends FlagValue {

  @Override
  public boolean accepts(AddressNode addr) {
    return false;
  }

  RejectingReceiver(String id, int port) {
    super(id, port, null);
  }
}
