package prirono;

/**
 * Write-readiness handler.
 */
public interface WriteHandler {
	/**
	 * HandshakeConnection uses the same execute for reading and for writing.
	 */
	void execute();
}
