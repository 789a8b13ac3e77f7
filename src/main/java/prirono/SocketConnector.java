/*
 * Tries to connect to one address on a sequence of ports. connect takes the next port from the
 * picker, opens a stream (wrapped in prefix 2 unless direct) and posts a ConnectRunnable to it,
 * which either ends the connector or calls connect again. Results passed to onResult are recorded
 * and relayed to the current stream.
 */
package prirono;

public final class SocketConnector extends DelayedComponent implements ResultCallback
{
  private SocketContext context;
  
  private IpAddress address;
  
  private IntSource portPicker;
  
  private boolean reuse;
  
  private boolean direct;
  
  private RunnableQueue stream;
      
  private final Runnable startTask = new ConnectRunnable(this);
  
    
  private void connect()
  {
    int port = portPicker.nextValue();
    // A picker value of -1 means no ports remain, so the connector shuts down instead of opening a
    // stream.
    if(port == -1)
    {
      shutdown(40106);
      return;
    }
    else stream = openStream(new IpPort(address, port));
    stream.post(startTask);
  }
  
  
  protected final ProtocolFactory createChannel(IpPort b)
  {
    TcpAddress stream_client = new TcpAddress(b, reuse);
    if(direct)
      return stream_client;
    else return new PrefixStream(2, stream_client);
  }
  
  
  protected RunnableQueue openStream(IpPort b)
  {
    ProtocolFactory factory = createChannel(b);
    return factory.createRequest(context);
  }
  
  
  @Override
  protected final void startWork()
  {
    if(isShutdown()) return;
    connect();
  }
      
  
  public SocketConnector(SocketContext context, IpAddress address, IntSource picker, boolean reuse, boolean direct)
  {
    super(context.component);
    this.context = context;
    this.address = address;
    this.portPicker = picker;
    this.reuse = reuse;
    this.direct = direct;
    offer(prirono.util.Runnables.nevermindAction(this, this));
  }
  
  
  public final void onResult(StatusEvent outcome)
  {
    setOutcome(outcome);
    relayOutcome(stream, outcome);
  }
  
  
  /**
   * The field is null until connect has opened a stream.
   */
  public final ConnectionHandle getHandle()
  {
    return (ConnectionHandle) stream;
  }
  
 
  public static IntSource createPortRange(int first, int step, int count)
  {
    return new SteppedCounter(first, count, step);
  }
  
  
  /**
   * Package-level bridges used by ConnectRunnable to reach the private members.
   */
  static RunnableQueue getStream(SocketConnector connector)
  {
    return connector.stream;
  }
  
  
  static boolean shutdownWith(SocketConnector connector, int status)
  {
    return connector.shutdown(status);
  }
  
  
  static void reconnect(SocketConnector connector)
  {
    connector.connect();
  }
}
