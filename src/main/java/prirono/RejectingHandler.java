/*
 * FlagValue whose accepts check returns false for every address.
 */
package prirono;

public class RejectingHandler extends FlagValue {

  @Override
  public boolean accepts(AddressNode addr) {
    return false;
  }

  RejectingHandler(String id, int port) {
    super(id, port, null);
  }

}
