/*
 * Reads typed values from XML attribute lookups and from raw strings. The get methods expand an
 * attribute through XmlLookup and pass it to the matching parse method, and an absent attribute
 * yields the default where one is given. On a bad value, getBoolean and getInt log and fall back,
 * and getLong falls back silently. The required variants rethrow with the attribute reference
 * attached as context.
 */
package prirono.util;

import prirono.HostPort;
import prirono.IpAddress;
import prirono.Log;
import prirono.IpPort;
import prirono.util.xml.XmlLookup;

public final class XmlAttributes 
{
	private static void logAttributeError(XmlLookup attr,String name,Throwable t)
	{
		Described context = attr.attributeRef(name);
		// Uses the location from attributeRef when one exists, else the bare word attribute; the
		// message is logged at level 138.
		String where = (context==null?"attribute ":(context.describe()+" at attribute "));
		Log.log(where+name+": "+t.getClass().getName()+"@ " +t.getMessage(),null,138,"ParseMisc");
	}
	public static String getAttribute(final XmlLookup a,final String name,final String defaultValue)
	{
		// A null lookup returns defaultValue without expanding anything.
		return (a==null)?defaultValue:a.expandWithDefault(name, defaultValue);
	}
	
	public static boolean parseBoolean(String value) throws ContextException 
	{
		// Matching is exact and case-sensitive, so True or yes throws.
		if (value==null)
			throw new ContextException("Boolean value must be 'true' or 'false', not null");
		if (value.equals("true"))
			return true;
		if (value.equals("false"))
			return false;
		throw new ContextException("Boolean value must be 'true' or 'false', not the string '"+value+"'");
	}
	public static boolean getBoolean(final XmlLookup attr,final String name,final boolean defaultValue)
	{
		if (attr==null)
			return defaultValue;
		// A null default marks the attribute as absent, which returns defaultValue.
		String value = attr.expandWithDefault(name, null);
		if (value==null)
			return defaultValue;
		try
		{
			return parseBoolean(value);
		}
		catch (ContextException e) 
		{
			logAttributeError(attr,name,e);
			return defaultValue;
		}
	}
	public static boolean getRequiredBoolean(final XmlLookup attr,final String name,final boolean defaultValue) throws ContextException
	{
		// Unlike getBoolean, attr must be non-null, and a malformed value throws with its
		// attribute reference instead of being logged.
		String value = attr.expandWithDefault(name, null);
		if (value==null)
			return defaultValue;
		try
		{
			return parseBoolean(value);
		}
		catch (ContextException e) 
		{
			throw e.setContext(attr.attributeRef(name));
		}
	}

	/**
	 * Parses an integer with {@link ScaledNumberParser#parseInt}, naming the value in the error.
	 */
	public static int parseInt(String value) throws ContextException
	{
		try
		{
			return ScaledNumberParser.parseInt(value);
		}
		catch (ContextException e) 
		{
			// The new exception carries only the message text, so nothing else from e is passed
			// on.
			throw new ContextException("Bad integer '"+value+"': "+e.getMessage());
		}
	}
	public static int parseIntOr(final String value,final int defaultValue)
	{
		// Null or malformed input yields defaultValue without logging.
		if (value==null)
			return defaultValue;
		try
		{
			return parseInt(value);
		}
		catch (ContextException e) 
		{
			return defaultValue;
		}
	}
	public static int getRequiredInt(final XmlLookup a,final String name) throws ContextException
	{
		final String value = a.expand(name);
		try
		{
			return parseInt(value);
		}
		catch (ContextException e) 
		{
			// Attaches the attribute reference to the parse error before rethrowing.
			throw e.setContext(a.attributeRef(name));
		}
	}
	public static int getInt(final XmlLookup a,final String name,final int defaultValue)
	{
		if (a==null)
			return defaultValue;
		final String value = a.expandWithDefault(name, null);
		if (value==null)
			return defaultValue;
		try
		{
			return parseInt(value);
		}
		catch (ContextException e) 
		{
			// A bad value is logged with its location and replaced by defaultValue.
			logAttributeError(a,name,e);
			return defaultValue;
		}
	}
	public static int getOptionalInt(final XmlLookup a,final String name,final int defaultValue) throws ContextException
	{
		// Returns the default when the attribute is absent; otherwise it is parsed as required.
		if (!a.hasAttribute(name))
			return defaultValue;
		return getRequiredInt(a, name);
	}
	/**
	 * Parses a long; a "0Z" or "0z" prefix selects base 32, otherwise {@link ScaledNumberParser#parseLong} is used.
	 */
	public static long parseLong(final String value) throws ContextException
	{
		try
		{
			// Example: "0z1" base-32 decodes "1". A null value fails here with
			// NullPointerException, which the catch does not handle.
			if (value.startsWith("0Z") || value.startsWith("0z"))
				return Base32Decoder.decodeBase32Long(value.substring(2));
			else
				return ScaledNumberParser.parseLong(value);
		}
		catch (ContextException e) 
		{
			throw new ContextException("Bad long '"+value+"': "+e.getMessage());
		}
	}
	public static long parseLongOr(final String value,final long defaultValue)
	{
		if (value==null)
			return defaultValue;
		try
		{
			return parseLong(value);
		}
		catch (ContextException e) 
		{
			return defaultValue;
		}
	}
	public static long getLong(final XmlLookup a,final String name,final long defaultValue)
	{
		if (a==null)
			return defaultValue;
		final String value = a.expandWithDefault(name, null);
		if (value==null)
			return defaultValue;
		// Unlike getInt, a malformed long falls back to defaultValue without a log entry.
		return parseLongOr(value,defaultValue);
	}
	
	public static IpAddress getRequiredUri(final XmlLookup attr,final String name) throws ContextException
	{
		try
		{
			return new IpAddress(attr.expand(name));
		}
		catch (ContextException e) 
		{
			// Adds the attribute reference through setContextIfAbsent before rethrowing.
			throw e.setContextIfAbsent(attr.attributeRef(name));
		}
	}
	public static IpAddress getUri(final XmlLookup attr,final String name,final IpAddress defaultValue) throws ContextException
	{
		// An absent attribute returns defaultValue without parsing it; attr must be non-null here.
		final String value = attr.expandWithDefault(name, null);
		if (value==null)
			return defaultValue;
		try
		{
			return new IpAddress(value);
		}
		catch (ContextException e)
		{
			throw e.setContextIfAbsent(attr.attributeRef(name));
		}
	}
	private static IpPort parseLocator(final String value) throws ContextException
	{
		HostPort hp = new HostPort(value);
		// The host from HostPort is parsed again as an IpAddress and paired with its port.
		return new IpPort(new IpAddress(hp.getHost()), hp.getPort());
	}
	public static IpPort parseLocatorOr(final String value,final IpPort defaultValue)
	{
		if (value==null)
			return defaultValue;
		try 
		{
			// Any Exception, not only ContextException, falls back to defaultValue.
			return parseLocator(value);
		} 
		catch (Exception e) 
		{
			return defaultValue;
		}
	}	

}
