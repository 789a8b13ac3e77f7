/*
 * Contract for turning a host string into addresses, failing with UnknownHostException.
 */
package prirono;

import java.net.UnknownHostException;

/**
 * A hostname resolver.
 */
public interface HostResolver
{
  public IpAddress[] resolve(String host) throws UnknownHostException;
  
}
