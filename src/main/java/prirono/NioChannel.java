package prirono;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.nio.channels.spi.AbstractSelectableChannel;

import prirono.collections.util.HashMap;
import prirono.platform.PlatformBase;
import prirono.util.DataInput;
import prirono.util.OctoBuffer;

/**
 * Implements the Transport interface with Java NIO sockets.
 *
 */
public final class NioChannel extends SelectableChannelBase implements Transport {

	private SocketChannel channel;
	private boolean connected;
	
	/**
	 * Creates a new NIO socket channel.
	 * @param what The underlying socket channel.
	 * @param open Whether the channel is already bound or connected.
	 */
	NioChannel(SocketChannel what, boolean open) {
		// connected decides whether localAddress reports anything.
		connected=open;
		channel = what;
	}
	
	private String key=null;
	
	
	/**
	 * Starts connecting to the host. Closes this channel if that fails.
	 */
	public boolean connect(IpPort h) throws IOException {
		try {
		    // A false result leaves connected unset. isReady sets it once finishConnect succeeds.
		    // Every failing call here closes the channel before rethrowing.
		    boolean c=channel.connect(new InetSocketAddress(h.getHost(),h.getPort()));
		    if (c) connected=true;
			return c;
		}
		catch (IOException e) {
			close();
			throw e;
		}
	}

	/**
	 * Sends bytes from the input.
	 * If the input wraps around, the part at the start of the array is sent as well.
	 * The number of bytes sent is consumed from the input.
	 */
	public int write(DataInput input) throws IOException {
		// The input is written to the channel. Wrapped data runs from start to the end of the
		// array, then from 0 to end. For example, with length 10, start 7 and end 3, one gathering
		// write sends 3+3 bytes.
		ByteBuffer sndBuf,altSndBuf=null;
		if (input.isWrapped()) {
			byte[] ay=input.getBuffer();
			sndBuf=ByteBuffer.wrap(ay,input.getReadIndex(),ay.length-input.getReadIndex());
			altSndBuf=ByteBuffer.wrap(ay,0,input.getWriteIndex());
		}
		else sndBuf=ByteBuffer.wrap(input.getBuffer(),input.getReadIndex(),input.size());
		
		int nz;
		try {
			if (altSndBuf==null) nz=channel.write(sndBuf);
			else {
				ByteBuffer[] bb= new ByteBuffer[] {sndBuf,altSndBuf};
				nz=(int)channel.write(bb);
			}
			// Only the bytes the channel accepted are consumed. A zero-byte write leaves the input
			// unchanged.
			if (nz>0)
				input.skip(nz);
			return nz;
		}
		catch (IOException e) {
			close();
			throw e;
		}
	}
	
	/**
	 * Reads at most the specified number of bytes into the buffer.
	 */
	public int read(OctoBuffer an, int maxRead) throws IOException {
		// Reads from the channel into a pooled array, capped at the smaller of maxRead and the
		// array length. The array is always returned to the pool.
		byte[] ba = PlatformBase.bufferPool.acquire();
		try {
			ByteBuffer bb=ByteBuffer.wrap(ba,0,maxRead<ba.length?maxRead:ba.length);
			int nr;
			try {
				nr = channel.read(bb);
			}
			catch (IOException e) {
				close();
				throw e;
			}
			// -1 signals end of stream. It is returned without touching the buffer.
			if (nr!=-1) an.writeBytes(ba,0,nr);
			return nr;
		}
		finally {
			PlatformBase.bufferPool.release(ba);
		}
	}



	/**
	 * 
	 * Binds the socket to a local address.
	 */
	public void bind(IpPort h) throws IOException {
        channel.socket().bind(SocketAddresses.toSocketAddress(h));
        connected=true;
	}

	/**
	 * Sets the socket reuse option.
	 */
	public void setReuseAddress(boolean reuse) {
		try {
			channel.socket().setReuseAddress(reuse);
		} catch (IOException e) {
			Log.recordRaw("When setting setReuseAddress: "+e, null, 138, "nio");
		}
	}

	/**
	 * @return The remote address, or null if there is none.
	 */
	public IpPort getAddress() {
		if (channel==null) return null;
		InetSocketAddress na = (InetSocketAddress) channel.socket().getRemoteSocketAddress();
		if (na==null) return null;
		return new IpPort(na.getAddress().getAddress(),na.getPort());
	}

	/**
	 * Returns the local address of the socket.
	 * Null unless the socket has been bound or connected.
	 */
	public IpPort getLocalAddress() {
		// Null until bind, a completed connect, or an already-open channel.
		if (!connected) return null;
        SocketAddress an = channel.socket().getLocalSocketAddress();
		return an==null?null:SocketAddresses.fromSocketAddress(an);
	}
	
	@Override
	AbstractSelectableChannel getChannel() {
		return channel;
	}
	
	public boolean isReady() throws IOException {
		try {
			boolean d=channel.finishConnect();
			if (d) connected=true;
			return d;
		}
		catch (IOException e) {
			String s=e.getMessage();
			// The message text decides which type callers see. Null or short messages always
			// become InterruptedIOException, which keeps the original text.
			if (s==null||s.length()<=11||s.charAt(11)!='r') {
				throw new InterruptedIOException(e.getMessage()+"");
			}
			else throw e;
		}
	}
	
	public void flush() throws IOException {
		// Half-closes the socket; no more data can be sent after this.
		channel.socket().shutdownOutput();
	}
	
	/**
	 * Closes the underlying channel.
	 */
	@Override
	public void close() {

		super.close();
		connected = false;
		if(key != null) {
			synchronized (lock) {
				// key is checked again under the lock so that only one caller removes it from the
				// shared pool.
				if(key != null) {
					pool.remove(key);
					key = null;
				}
			}
		}
	}
	
	private static final HashMap pool =new HashMap();
	private static final SyncPoint lock =SyncPoint.of("NIOSocketChannel");	
	
}
