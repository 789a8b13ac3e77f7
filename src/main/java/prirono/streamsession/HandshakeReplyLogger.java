/*
 * A handshake connection whose message handler only logs each incoming message and its id through
 * the core of the manager reached from the owning SocketConnectTask.
 */
package prirono.streamsession;

import prirono.ConnectionHandler;
import prirono.SyncTSComponent;
import prirono.client.HandshakeConnection;
import prirono.util.OctoBuffer;
import prirono.util.xml.XmlNodeView;

public class HandshakeReplyLogger
  extends HandshakeConnection {


  final SocketConnectTask task;

  HandshakeReplyLogger(SocketConnectTask task,
                       SyncTSComponent component,
                       OctoBuffer memory,
                       ConnectionHandler socket, String id) {
    super(component, memory,socket, id);
    this.task = task;
  }


  /**
   * Always returns true after logging; the message itself is not interpreted here.
   */
  @Override
  public boolean handleMessage(String id, XmlNodeView reply) {
    SocketConnectTask.getConnection(task).core.log(id+": "+reply.toCompactString(), 15, "scon");
    return true;
  }
}
