/*
 * Resolves IP literals locally and passes every other host string to a wrapped resolver.
 */
package prirono;

import java.net.UnknownHostException;
import prirono.util.ContextException;

public final class LiteralFirstResolver implements HostResolver
{
  private final HostResolver delegate;


  public LiteralFirstResolver(HostResolver impl)
  {
    this.delegate = impl;
  }


  @Override
  public IpAddress[] resolve(String str) throws UnknownHostException
  {
    // A literal yields a one-element array without consulting the delegate; a parse failure is
    // rethrown as UnknownHostException, so callers see only the interface's exception.
    if(AddressFormat.isIpLiteral(str)) 
    {
      try 
      { 
        IpAddress ip = new IpAddress(str);
        return new IpAddress[]{ip};
      } 
      catch (ContextException ex) { throw new UnknownHostException(ex.toString()); }
    }
    else return this.delegate.resolve(str);
  }
}
