/*
 * Launches the client through the launcher, opens a TCP socket to it and waits for a handshake
 * reply, retrying at two levels. launchAndConnect resets both attempt counters and calls
 * launchSystem, which hands a ConnectorImpl to the launcher. The static helpers at the end give
 * other classes in the package access to the private state and steps. The launching and connecting
 * flags and the handshake and connection fields keep a second launch or connect from starting
 * while one is in flight. Reconnects and relaunches are each capped at three and spaced 1000 ms
 * apart; progress goes to progressListener in steps of 10 out of 1000.
 */
package prirono.streamsession;

import prirono.ConnectingStream;
import prirono.IpAddress;
import prirono.TcpAddress;
import prirono.IpPort;
import prirono.ShutdownBase;
import prirono.SyncTSComponent;
import prirono.client.ClientConnection;
import prirono.client.HandshakeConnection;
import prirono.client.problem.Problem;
import prirono.client.problem.ProblemFactory;
import prirono.osa2.listeners.PrironoLauncher;
import prirono.osa2.listeners.ProgressListener;
import prirono.util.ContextException;
import prirono.util.xml.XmlNode;

public final
class ConnectionManager extends ShutdownBase {
  private PrironoLauncher launcher;
  final PlaybackSystem core;
  /**
   * Counts relaunches since launchAndConnect; once it reaches 3, the next relaunchAndConnect shuts
   * the manager down instead.
   */
  private int launchAttempts=0;
  /**
   * Counts reconnects within the current launch; relaunchAndConnect resets it to 0, so each launch
   * gets up to three.
   */
  private int reconnectAttempts=0;
  /**
   * While set, launchSystem refuses to launch again; it is cleared only through clearLaunching.
   */
  private boolean launching=false;
  /**
   * Set when a socket connect starts and cleared on an accepted handshake, on giving up, or
   * through clearConnecting; while set, connectTo and launchSystem do nothing.
   */
  private boolean connecting=false;
  /**
   * Built only on a prirono-accept reply, so it stays null until a handshake succeeds.
   */
  private ClientConnection connection=null;
  private HandshakeConnection handshake=null;
  /**
   * Set on a prirono-deny reply; SocketCompletedTask passes it to reportProblem.
   */
  private boolean denied=false;

  public ConnectionManager(SyncTSComponent component,
                           PrironoLauncher launcher,
                           PlaybackSystem core) {
    super(component);
    this.launcher = launcher;
    this.core = core;
  }

  public void launchAndConnect() {
    launchAttempts=0;
    reconnectAttempts=0;
    launchSystem();
  }

  /**
   * Last progress sent, out of 1000; 0 means none has been sent yet.
   */
  private int progress=0;

  /**
   * Moves only when a listener is set; after 1000 it wraps, so 990 → 1000 → 10.
   */
  private void advanceProgress() {
    if (progressListener != null) {
      if (progress==1000)
        progress=0;
      progress+=10;
      core.log("progress "+progress, 15, "scon");
      progressListener.gotProgress(progress);
    }
  }


  protected ProgressListener progressListener;
  
  /**
   * Sends 1000 only when progress is part-way; the field keeps its value, so progress 30 sends
   * 1000 and the next advanceProgress sends 40.
   */
  private void endProgress() {
    if (progressListener != null && progress != 0 && progress != 1000) {
      core.log("ending progress.", 15, "scon");
      progressListener.gotProgress(1000);
    }
  }

  /**
   * An open connection, an open handshake or a connect in flight each turns the call into a logged
   * no-op; otherwise the connect is handed to a SocketConnectTask offered to the connecting
   * stream.
   */
  private void connectTo(String ip, int port) {
    if (hasWorkingConnection()) {
      core.log("We already have a working connection.", 15, "scon");
    } else if (handshake != null && handshake.isOpen()) {
      core.log("We are already waiting for the handshake reply.", 15, "scon");
    } else if (connecting) {
      core.log("We are already in the process of making connection.", 15, "scon");
    } else {
      advanceProgress();
      core.log("Making new connection.", 15, "scon");
      // make new connection
      core.log("Tries to connect to "+ip+":"+port, 15, "scon");
      // Set before the address is parsed, so a repeated call during this attempt is refused.
      connecting=true;
      IpAddress address;
      try {
        address=new IpAddress(ip);
      } catch(ContextException e) {
        // A bad address is a configuration error: the manager shuts down and does not retry.
        shutdown(ProblemFactory.createConfigError("unparsable address was '"+ip+"' ("+e+")"));
        return;
      }
      ConnectingStream factory=new TcpAddress(new IpPort(address,port)).connect(component);
      factory.offer(new SocketConnectTask(this,factory,ip,port));
    }
  }

  /**
   * Does nothing after shutdown. Three calls each schedule a RelaunchTask 1000 ms later; the
   * fourth since launchAndConnect ends progress, clears connecting and shuts down with a connect
   * error.
   */
  private void relaunchAndConnect() {
    if (isShutdown())
      return;
    advanceProgress();
    reconnectAttempts=0;
    if (launchAttempts<3) {
      ++launchAttempts;
      core.log("Trying to re-launsh and connect in 1000 millis.", 15, "scon");
      component.scheduleAfter(1000, new RelaunchTask(this));
    } else {
      endProgress();
      connecting=false;
      shutdown(ProblemFactory.createConnectError("Socket connection shut down and could not be re-established."));
    }
  }

  /**
   * Per launch, the first three calls schedule a ReconnectTask to the same ip and port after 1000
   * ms; the fourth escalates to relaunchAndConnect.
   */
  private void reconnect(String ip, int port) {
    if (isShutdown())
      return;
    advanceProgress();
    if (reconnectAttempts<3) {
      ++reconnectAttempts;
      core.log("Trying to re-connect in 1000 millis.", 15, "scon");
      component.scheduleAfter(1000,new ReconnectTask(this,ip,port));
    } else
      relaunchAndConnect();
  }

  public boolean isDenied() {
    return denied;
  }

  /**
   * Every reply first ends progress. An accept needs a non-null handshake: a new ClientConnection
   * is linked to it both ways, started, and given with the optional authid (null if absent) to
   * core.setSessionFactory. A deny sets denied and shuts down with the reply's problem child or a
   * version error; any other root is a protocol error.
   */
  private void handleHandshakeReply(XmlNode reply) {
    endProgress();
    if (reply.getName().equals("prirono-accept")) {
      connection = new ClientConnection(false, component);
      connection.setLink(handshake);
      handshake.setLink(connection);
      connection.start();
      connecting=false;
      String authId=reply.expandWithDefault("authid", null);
      core.setSessionFactory(connection, authId);
    } else if (reply.getName().equals("prirono-deny")) {
      denied = true;
      if (reply.hasChild("problem"))
        shutdown(Problem.fromNode(reply, false));
      else
        shutdown(ProblemFactory.createVersionError());
    } else {
      shutdown(ProblemFactory.createClientProtoError("Expected handshake reply but got: "+reply.toCompactString()));
    }
  }

  public boolean hasWorkingConnection() {
    return connection!=null && connection.isOpen();
  }

  /**
   * Returns true only when the launcher was actually asked to launch.
   */
  private boolean launchSystem() {
    core.log("OctoSystem: setting up prirono system.", 15, "scon");
    if (launching) {
      core.log("The launcher is currently launching.", 15, "scon");
      return false;
    } else if (connecting) {
      core.log("We are currently trying to make a connection to the client.", 15, "scon");
      return false;
    } else if (hasWorkingConnection()) {
      core.log("We have a working connection already.", 15, "scon");
      return false;
    } else {
      launching=true;
      launcher.launchPrironoClient(new ConnectorImpl(this));
      return true;
    }
  }

  /**
   * Each static helper takes the manager explicitly and reads or writes one private field or runs
   * one private step.
   */
  static void clearConnecting(ConnectionManager cm) {
    cm.connecting=false;
  }

  // The launcher has called back, so a later relaunch is allowed again.
  static void clearLaunching(ConnectionManager cm) {
    cm.launching=false;
  }

  /**
   * After clearing, connectTo no longer skips because of this handshake.
   */
  static void clearHandshake(ConnectionManager cm) {
    cm.handshake=null;
  }

  static void connectTo(ConnectionManager cm, String ip, int port) {
    cm.connectTo(ip, port);
  }

  static void reconnect(ConnectionManager cm, String ip, int port) {
    cm.reconnect(ip, port);
  }

  static void launch(ConnectionManager cm) {
    cm.launchSystem();
  }

  /**
   * A failed connect goes straight to a relaunch and uses up a launch attempt, not a reconnect.
   */
  static void connectFailed(ConnectionManager cm) {
    cm.relaunchAndConnect();
  }

  static HandshakeConnection handshakeOf(ConnectionManager cm) {
    return cm.handshake;
  }

  static void setHandshake(ConnectionManager cm, HandshakeConnection handshake) {
    cm.handshake=handshake;
    // The socket closes with the manager; its end closes the linked ClientConnection.
    cm.addChild(handshake);
  }

  /**
   * Null until a handshake has been accepted.
   */
  static ClientConnection pendingOf(ConnectionManager cm) {
    return cm.connection;
  }

  static void dispatchXml(ConnectionManager cm, XmlNode reply) {
    cm.handleHandshakeReply(reply);
  }
}
