/*
 * Unchecked exception with no message or cause, so callers need not declare it.
 */
package prirono.util;

public final class UnexpectedEndException extends RuntimeException 
{
	public UnexpectedEndException()
	{
		super();
	}
}
