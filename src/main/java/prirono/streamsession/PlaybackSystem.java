/*
 * Top-level operation that owns the connection, the session factory and the registered stream
 * players. open starts a ConnectionManager, and setSessionFactory records the factory and calls
 * openSystem; once both have happened, openSystem notifies the system listener and attaches a
 * fresh client session to each registered player. Players join through registerPlayer and draw
 * client sessions from createClientSession, which yields one only while a factory exists and the
 * connection works. Media players added through addUserPlayer are read by
 * StreamPlayer.attachClient, and prepareSocket sends a separate prepare request over its own TCP
 * connection.
 */
package prirono.streamsession;

import prirono.AbstractOperation;
import prirono.ConnectingStream;
import prirono.ConnectionHandler;
import prirono.HttpRequestHeader;
import prirono.IpAddress;
import prirono.Log;
import prirono.TcpAddress;
import prirono.OctoURL;
import prirono.IpPort;
import prirono.SyncTSComponent;
import prirono.TaskQueue;
import prirono.UrlQuery;
import prirono.client.ClientSession;
import prirono.client.SessionFactory;
import prirono.client.problem.ProblemFactory;
import prirono.collections.util.CircularArrayList;
import prirono.collections.util.MapCollection;
import prirono.collections.util.ObjectSet;
import prirono.osa2.listeners.PrironoLauncher;
import prirono.osa2.listeners.PrironoSystemListener;
import prirono.osa2.listeners.ProblemListener;
import prirono.osa2.listeners.ProgressListener;
import prirono.util.CommonUtil;
import prirono.util.ContextException;
import prirono.util.OctoBuffer;

public final class PlaybackSystem extends AbstractOperation {
   private final String sessionId;
   /**
    * Registered players; openSystem walks its keys to reattach each one.
    */
   private ObjectSet players = new ObjectSet();
   protected ProblemListener problemListener;
   protected ProgressListener progressListener;
   protected PrironoSystemListener systemListener;
   protected final String instanceId;
   protected final String clientName;

   private SessionFactory sessionFactory;
   private ConnectionManager connection;
   private final CircularArrayList userPlayers = new CircularArrayList();
   private String variant = null;
   /**
    * Set by any open call with a launcher; openSystem does nothing until it is true.
    */
   private boolean opened = false;
   private String connectInfo;
   private ConnectionHandler prepareSocket;

   protected String getVariant() {
      return this.variant;
   }

   public PlaybackSystem(SyncTSComponent component, String name) {
      super(component);
      // Null names, or names with any other character, fall back to ""; an empty name passes
      // isValidName because its loop has nothing to reject.
      if(!this.isValidName(name)) {
         this.clientName = "";
      } else {
         this.clientName = name;
      }

      // nextDouble in [0,1) maps to 0 to 268435456 after truncation; e.g. 0.5 gives 134217727.5,
      // truncated to 134217727, hex "7FFFFFF".
      this.instanceId = Long.toHexString((long)(CommonUtil.RANDOM.nextDouble() * -2.68435457E8D + 2.68435456E8D)).toUpperCase();
      this.sessionId = "os-" + this.instanceId;
   }

   public void open(PrironoLauncher launcher) {
      if(launcher == null) {
         this.log("Open socket called with null argument", 15, this.sessionId);
         // A null launcher shuts the whole system down with a local error.
         this.reportProblem(ProblemFactory.createLocalError("Wrong open method called on PrironoSystem"), true);
      } else {
         this.opened = true;
         // An open call while a live connection exists only marks the system opened.
         if(this.connection != null && !this.connection.isShutdown()) {
            this.log("Open socket called but we already had a connection, so we do nothing. ", 15, this.sessionId);
         } else {
            this.log("Open socket called", 15, this.sessionId);
            this.connection = new ConnectionManager(this.component, launcher, this);
            this.addChild(this.connection);
            // Captured so the completion task refers to this manager even if a later open replaces
            // the field.
            ConnectionManager current = this.connection;
            this.connection.offer(new SocketCompletedTask(this, current));
            // The listener is copied now; assigning progressListener later does not reach this
            // manager.
            this.connection.progressListener = this.progressListener;
            this.connection.launchAndConnect();
         }
      }
   }

   public void setSessionFactory(SessionFactory factory, String info) {
      this.log("Setting session factory. ", 15, this.sessionId);
      this.sessionFactory = factory;
      this.connectInfo = info;
      this.openSystem();
   }

   public void openSystem() {
      // open itself never calls this, so when the factory arrives before open, attaching waits for
      // a later call.
      if(this.opened && this.sessionFactory != null) {
         this.log("Opening the PrironoSystem; Calling connect listener and initializing any StreamPlayers. ", 15, this.sessionId);
         this.log(" - doing open.", 15, this.sessionId);
         if(this.systemListener != null) {
            this.systemListener.onConnect(this.connectInfo);
         }

         Object[] keys = this.players.keys();

         for(int i = 0; i < keys.length; ++i) {
            AbstractStreamPlayer player = (AbstractStreamPlayer)keys[i];
            // createClientSession yields null when the connection is no longer working, and that
            // null is passed on to the player.
            player.attachClient(this.createClientSession(player.sessionType));
         }

      }
   }

   // Accepts only ASCII letters and digits.
   private boolean isValidName(String name) {
      if(name == null) {
         return false;
      } else {
         for(int i = 0; i < name.length(); ++i) {
            char c = name.charAt(i);
            if((c <= 47 || c >= 58) && (c <= 64 || c >= 91) && (c <= 96 || c >= 123)) {
               return false;
            }
         }

         return true;
      }
   }

   protected void log(String message, int level, String prefix) {
      // Example: prefix "os-7FFFFFF" and message "x" record "os-7FFFFFF: x" under "josa2".
      Log.recordWithLevel(prefix + ": " + message, level, "josa2");
   }

   protected boolean hasSuaConnection() {
      return this.connection != null && this.connection.hasWorkingConnection();
   }

   public boolean hasSessionFactory() {
      // A factory left from a lost connection would hand out sessions on a dead multiplexer.
      return this.sessionFactory != null && this.hasSuaConnection();
   }

   protected ClientSession createClientSession(String type) {
      return this.hasSessionFactory()?(ClientSession)this.sessionFactory.createSession(type, MapCollection.EMPTY):null;
   }

   protected ClientSession registerPlayer(AbstractStreamPlayer player) {
      this.players.addLast(player);
      this.addChild(player);
      // The returned session is null until a factory and working connection exist; openSystem
      // attaches one later in that case.
      player.offer(new ReleaseTask(this, player));
      return this.createClientSession(player.sessionType);
   }

   protected void reportProblem(prirono.client.problem.Problem problem, boolean shutDown) {
      // With no problem, a shutdown request uses a local error and the listener is not told;
      // otherwise the shutdown happens first and the listener then gets the wrapped problem.
      if(problem == null) {
         if(shutDown) {
            this.shutdown(40029, ProblemFactory.createLocalError("No problem to shut down with."));
         }

      } else {
         if(shutDown) {
            this.shutdown(40029, problem);
         }

         if(this.problemListener != null) {
            this.problemListener.gotProblem(new Problem(problem));
         }

      }
   }

   protected void addUserPlayer(String id, String name, String version, String streamSignals, boolean reportBuffering, boolean reportDropped) {
      this.log(new StringBuilder("User adding player ") + name + ", id: " + id + ", version: " + version, 15, this.sessionId);
      PlayerInfo info = new PlayerInfo(id, name, version, streamSignals, reportBuffering, reportDropped);
      this.userPlayers.addLast(info);
   }

   protected PlayerInfo[] getUserPlayers() {
      // Returns a snapshot array; StreamPlayer refuses to build a pull session while it is empty.
      PlayerInfo[] result = new PlayerInfo[this.userPlayers.size()];
      this.userPlayers.keys(result);
      return result;
   }

   protected void prepareSocket(String host, int port, long streamId, String name) {
      IpPort proxy;
      UrlQuery query;
      // Bad host or path values end the attempt with a log entry and no connection.
      try {
         proxy = new IpPort(new IpAddress(host), port);
         query = new UrlQuery("/ms2/" + streamId + "/" + name);
      } catch (ContextException e) {
         this.log("Could not construct prepare URL from provided arguments: " + e, 15, "josa2");
         return;
      }

      query.setParameter("prepareonly", "true");
      OctoURL url = new OctoURL("HTTP", proxy, query);
      HttpRequestHeader header = new HttpRequestHeader();
      header.setPath(url);
      OctoBuffer buffer = header.toBuffer();
      ConnectingStream stream = (new TcpAddress(proxy)).connect(this.component);
      this.log("Prepare socket starting to connect to " + proxy, 15, "josa2");
      // The request buffer and connecting stream go to a PrepareSocketTask, which the prepare
      // socket's writer and drainer handlers belong to.
      stream.offer(new PrepareSocketTask(this, stream, buffer));
   }

   static void setPrepareSocket(PlaybackSystem system, ConnectionHandler socket) {
      system.prepareSocket = socket;
   }

   static String getSessionId(PlaybackSystem system) {
      return system.sessionId;
   }

   static ObjectSet getPlayers(PlaybackSystem system) {
      return system.players;
   }

   static boolean addConnection(PlaybackSystem system, TaskQueue queue) {
      return system.addChild(queue);
   }

}
