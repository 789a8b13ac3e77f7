/*
 * SourceOrigin whose describe() returns the wrapped string as its description.
 */
package prirono.util;

public final class StringValue extends SourceOrigin
{
	public final String value;
	public StringValue(String s)
	{
		value = s;
	}
	public final String describe()
	{
		return value;
	}
}
