/*
 * Address node that layers a numeric prefix over an inner protocol factory. Connecting prepends
 * the prefix as a short to a shared buffer and lets the inner factory build the plan, which is
 * wrapped again when the symmetric flag is set. Listening binds the prefix on the inner factory
 * and returns a filtered handle. remap and withConfig build a new node only when the mapper
 * changes the inner factory or the tags.
 */
package prirono;

import prirono.collections.util.HashMap;
import prirono.collections.util.MapCollection;
import prirono.util.TextAppender;
import prirono.util.xml.XmlNode;

public final class PrefixStream extends ProtocolFactory
{
  public final int prefix;
  
  public final ProtocolFactory inner;
  
  
  public PrefixStream(int prefix, ProtocolFactory inner)
  {
    this(prefix, inner, false);
  }
  
  
  public PrefixStream(int prefix, ProtocolFactory inner, boolean isSymmetric)
  {
    super(isSymmetric ? new prirono.collections.util.SingleEntryMap(AddressProperty.SYMMETRIC, Boolean.TRUE) : null);
    this.inner = inner;
    // Other values are cut to 16 bits, e.g. 70000 becomes 4464; only 99999 is kept whole.
    if(prefix == 99999) this.prefix = prefix;
    else this.prefix = (short) prefix;
  }
  
  
  /**
   * Stores prefix unchanged, without the 16-bit cut, and takes the tag map as given.
   */
  PrefixStream(ProtocolFactory inner, int prefix, MapCollection tags)
  {
    super(tags);
    this.inner = inner;
    this.prefix = prefix;
  }
  
  
  public PrefixStream remap(PropertyMapper mapper)
  {
    ProtocolFactory mappedInner = mapper.applyTo(this.inner);
    MapCollection mappedTags = mapper.apply(this);
    
    // Identity checks: when the mapper hands back the same objects, no new node is built.
    if(mappedInner == this.inner && mappedTags == this.properties) return this;
    else return new PrefixStream(mappedInner, this.prefix, mappedTags);
  }
  
  
  
  @Override
  public boolean isSameKind(Object obj)
  {
    if(! (obj instanceof PrefixStream)) return false;
    PrefixStream pp = (PrefixStream) obj;
    if(this.prefix != pp.prefix) return false;
    else return this.inner.equals(pp.inner);
  }

  @Override
  public int hashCode()
  {
    // + binds tighter than ^, so the constant is xored into the whole sum.
    return this.inner.hashCode() + (this.prefix << 7) ^ 0x33fb5c76;
  }


  @Override
  public AddressNode getParent()
  {
    return this.inner;
  }


  @Override
  public boolean isCloseable()
  {
    if(this.prefix != 99999 && ! inner.isCloseable()) return false;
    else return true;
  }
      
    
  public TextAppender appendTo(TextAppender out)
  {
    // Renders as the inner text followed by e.g. [2], or [2@] when the symmetric flag is set.
    this.inner.appendTo(out).appendChar('[').appendInt(this.prefix);
    if(this.hasFlag()) out.appendChar('@');
    return out.appendChar(']');
  }
  

  @Override
  protected XmlNode toXml(HashMap attributes)
  {
    XmlNode x = new XmlNode("prefixstream", attributes);
    // The map is the node's own attribute table, so this sets the prefix attribute.
    attributes.put("prefix", Integer.toString(this.prefix));
    this.inner.addXml(this, x);
    return x;
  }
  
  
  public boolean hasFlag()
  {
    return this.properties.containsKey(AddressProperty.SYMMETRIC);
  }
  
  
  @Override
  public ConnectingStream createPlan(SocketContext context, ConnectionOptions options, prirono.util.OctoBuffer buf)
  {
    if(context.system.config.logEnabled)
    Log.recordWithLevel("Connect: "+this, 15, "socksys");
    
    if(buf == null) buf = new prirono.util.OctoBuffer();
    // Nested streams share buf, so the outer prefix is prepended first and the inner one lands
    // before it: an outer 5 over an inner 2 gives 2 then 5.
    buf.prependShort(this.prefix);
    
    ConnectingStream plan = this.inner.createPlan(context, options, buf);
    plan.setEndpoint(this);

    if(this.hasFlag()) plan = new PrefixConnectingStream(plan, this);
    
    return plan;
  }

  
  @Override
  public ConnectionHandle createRequest(SocketContext context)
  {
    if(context.system.config.logEnabled)
    Log.recordWithLevel("Listen: "+this, 15, "socksys");
    
    // The one-slot array lets bindPrefixes pass a value back, which the 99999 branch reads from
    // slot 0.
    int[] adjustedPrefixes = new int[]{this.prefix};
    FilterBase dest = new SocketAddressPrefixStream(this, context, this, adjustedPrefixes);
    
    PrefixBinding.bindPrefixes(context, this.inner, adjustedPrefixes, dest);
    
    if(this.prefix == 99999)
    {
      if(! this.inner.isCloseable()) 
        dest.setRemote(new PrefixStream(this.inner, adjustedPrefixes[0], this.properties));
    }
    
    return ResultFilter.applyFilter(this, dest);
  }
  
  
  @Override
  public ProtocolFactory withConfig(PropertyMapper propertyMapper)
  {
    return remap(propertyMapper);
  }
}
