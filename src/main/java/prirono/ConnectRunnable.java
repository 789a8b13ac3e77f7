/*
 * Posted by SocketConnector to its stream: a still-live stream ends the connector with a fixed
 * status, and a shut-down stream triggers the next port attempt.
 */
package prirono;

public class ConnectRunnable implements Runnable
  {
    final SocketConnector owner;
    
    
    ConnectRunnable(SocketConnector owner)
    {
      this.owner           = owner;
    }
    
    
    public void run()
    {
      if(owner.isShutdown()) return;
      if(! SocketConnector.getStream(owner).isShutdown()) SocketConnector.shutdownWith(owner, 40001);
      else 
      {
        SocketConnector.reconnect(owner);
      }
    }
  }
