package prirono;

/** A socket address; addresses form a chain from the outermost one to the TCP address. */
public interface AddressNode {
	AddressNode getParent();

	AddressNode[] getChildren();

	int getConnectionMethod();

	Object getProperty(AddressProperty key);

	/**
	 * Each implementation decides which addresses can be used together.
	 */
	boolean isCompatible(AddressNode other);
}
