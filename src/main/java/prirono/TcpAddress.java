/*
 * TCP endpoint built on ProtocolFactory that wraps an IpPort and a reuseAddr flag and renders
 * itself as text or XML. It becomes either a listen request or a connect plan against a
 * SocketContext. Listening first resolves the address through the system limits. Connecting checks
 * the options and port, then runs the connect task directly or through the system pool.
 */
package prirono;

import prirono.collections.util.HashMap;
import prirono.collections.util.MapCollection;
import prirono.util.OctoBuffer;
import prirono.util.TextAppender;
import prirono.util.xml.XmlNode;

// A TCP socket address, optionally marked for address reuse.
public final class TcpAddress extends ProtocolFactory {
	private TcpAddress(TcpAddress original, boolean reuseAddr, MapCollection properties) {
		super(properties);
		this.address = original.address;
		this.reuseAddr = reuseAddr;
	}

	public TcpAddress(IpPort theHost) {
		this(theHost, false);
	}

	public TcpAddress(IpPort theHost, boolean reuseAddr) {
		super(null);
		if(theHost == null) Checks.assertTrue(theHost != null, "prirono.socket3.stream.tcp.SocketAddressTCP.java(SocketAddressTCP.java:59)");
		address = theHost;
		this.reuseAddr = reuseAddr;
	}

	public ProtocolFactory withConfig(PropertyMapper mapper) {
		MapCollection properties2 = mapper.apply(this);
		// Under LENIENT the result always has reuseAddr false; otherwise this instance is reused
		// when the mapped properties are the identical object.
		if (mapper == PropertyMapper.LENIENT && reuseAddr) return new TcpAddress(this,false,properties2);
		return properties2 == properties ? this : new TcpAddress(this,reuseAddr,properties2);
	}

	public boolean isSameKind(Object other) {
		return (other instanceof TcpAddress && address.matches(((TcpAddress)other).address));
	}

	public AddressNode getParent() {return null;}

	public boolean isCloseable() {
		return address.getPort() == 0;
	}

	public int getConnectionMethod() {return 2;}

	public IpPort getLocalEndpoint() {return address;}
	
	public int hashCode() {
		return 0x9fe28a62^(address.hashCode());
	}

	public TextAppender appendTo(TextAppender ta) {
		return ta.appendText("TCP:")
		         .appendObject(address);
	}
	
	protected XmlNode toXml(HashMap pf) {
		return addAttributes(new XmlNode("tcp", pf));
	}
	
	public void addXml(AddressNode base, XmlNode xmlNode) {
		if (base.isCompatible(this)) {
			addAttributes(xmlNode);
			this.copyFlags(xmlNode.getAttributes());
		}
		else super.addXml(base, xmlNode);
	}

	private XmlNode addAttributes(XmlNode xmlNode) {
		xmlNode.setAttribute("ipp",address.toString());
		if (reuseAddr) xmlNode.setAttribute("reuseAddr","true");
		return xmlNode;
	}

	public ConnectionHandle createRequest(SocketContext context) {
		if (context.system.config.logEnabled) Log.recordWithLevel("Listen: "+this, 15, "socksys");
		TcpAddress target = this;
		// If limits map the address to another IpPort, that one is listened on with the same reuse
		// flag, while ResultFilter is still applied with this address.
		IpPort resolved=context.system.config.limits.resolve(address);
		if (resolved!=address) target = new TcpAddress(resolved,this.reuseAddr);
		return ResultFilter.applyFilter(this,context.system.tcpFactory.listen(context,target));
	}

	public ConnectingStream createPlan(SocketContext context, ConnectionOptions options, OctoBuffer data) {
		if (context.system.config.logEnabled) Log.recordWithLevel("Connect: "+this+" with "+options, 15, "socksys");
		// Missing options fail the plan at once with code 40027 instead of throwing.
		if (options == null) return ConnectingStream.failWith(context,this,40027);
		return startConnect(context,this,options,data);
	}
	private static ConnectingStream startConnect(SocketContext context, TcpAddress tcpAddress, ConnectionOptions options, OctoBuffer data) {
		ConnectingStream task = new ConnectingStream(context, tcpAddress, data);
		// the port must fit in 16 bits
		if ((tcpAddress.address.getPort() & 0xffff0000) != 0) {
			// Port 70000 (0x11170) has bits above 0xffff, so the task fails with 40003 and no
			// connect is attempted.
			Log.recordWithLevel("Cannot connect to "+tcpAddress+": bad port number",15, "socksys");
			task.failWithCode(40003);
			return task;
		}

		Runnable doConnect = new TcpConnectTask(context,task,options,tcpAddress);
		// Without a pool the connect runs on the caller's thread before the task is returned.
		if (context.system.pool == null) doConnect.run();
		else context.system.pool.submit(task, doConnect);
		return task;	
	}

	public final IpPort address;
	public final boolean reuseAddr;

}
