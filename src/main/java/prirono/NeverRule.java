package prirono;

/**
 * <p>
 * A property that accepts no node.
 */
public final class NeverRule extends AddressProperty {
  //
  // Constructors

  NeverRule(final String name, final int kind) { super(name, kind); }

  //
  // Methods

  @Override
  public boolean accepts(AddressNode type) { return false; }
}
