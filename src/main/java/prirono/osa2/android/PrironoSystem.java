/*
 * Wraps one core streamsession PrironoSystem for Android. The constructor starts logging and
 * attaches the core to a new task component. Callers then hand over the launcher with open, create
 * stream players that inherit the configured properties, or create pushers. HTTP tunnels take a
 * comma-separated list of targets, give each one a local listen port from a fixed loopback range,
 * and install an AddressLookup on the core whose counters the byte getters read. shutdown runs the
 * close callback before the core closes, and prepare uses the endpoint stored by
 * setTunnelEndpoint.
 */
package prirono.osa2.android;

import prirono.AddressLookup;
import prirono.ApplicationRuntime;
import prirono.HostPort;
import prirono.ListenPort;
import prirono.Log;
import prirono.LogConfig;
import prirono.PortRange;
import prirono.SocketFactories;
import prirono.SyncTSComponent;
import prirono.SystemFactory;
import prirono.collections.util.HashMap;
import prirono.collections.util.RemovingMapIterator;
import prirono.streamsession.Stream;
import prirono.streamsession.StreamPusher;
import prirono.osa2.listeners.PrironoLauncher;
import prirono.osa2.listeners.PrironoSystemListener;
import prirono.osa2.listeners.ProblemListener;
import prirono.osa2.listeners.ProgressListener;
import prirono.platform.ProfileRegistry;
import prirono.util.ContextException;
import prirono.util.TextUtil;
import prirono.util.xml.XmlNode;

/**
 * Android facade owning one core PrironoSystem. Streams, pushers and tunnels are all created through
 * it.
 */
public final class PrironoSystem {

   public static final String MEDIA_PLAYER_FLASH = "androidflashplayer";
   public static final String MEDIA_PLAYER_VITAMIO = "androidvitamioplayer";
   public static final String MEDIA_PLAYER_NATIVE = "androidmediaplayer";
   public static final String ANDROID_NEXSTREAMING_PLAYER = "androidnexstreamingplayer";


   /**
    * Copied onto every stream this creates as open attributes, with keys and values cast to
    * String.
    */
   private HashMap playerAttributes;


   private prirono.streamsession.PrironoSystem core;

   private PrironoLauncher launcher;

   private Runnable closeCallback;
   private ProblemListener problemListener;

   /**
    * Loopback ports 9000 to 9100, shared by every openHTTPTunnel call on this instance.
    */
   private final PortRange portRange = new PortRange("127.0.0.1", 9000, 9100);
   private String tunnelHost;
   private int tunnelPort;

   protected PrironoSystem(PrironoLauncher launcher, Runnable callback, HashMap properties,       
         ProblemListener problemListener, boolean consoleLog, String logPath) {

      this.launcher = launcher;
      this.playerAttributes = properties;
      this.closeCallback = callback;
      XmlNode node = new XmlNode("e");

      ApplicationRuntime app = new ApplicationRuntime(
            "", null, "Android-SDK", node, 
            null, false, null, ProfileRegistry.getInstance(), 
            SocketFactories.createTcpSocket(node), SocketFactories.createUdpSocket(node, 1), 
            ProfileRegistry.getInstance(), ProfileRegistry.getInstance(), null, 
            new HashMap());

      // Console output follows the flag, the log file goes to logPath and server logging is off;
      // the config is applied before Log.start.
      LogConfig cfg = new LogConfig();
      cfg.setConsoleEnabled(consoleLog);
      cfg.setLogPath(logPath);
      cfg.setServerEnabled(false);

      Log.applyConfig(cfg);       
      Log.start(app);

      // The core is attached to this container only after its problem listener is set.
      SyncTSComponent container = SyncTSComponent.create(SystemFactory.getOrCreateDefault(), "cpctrl", 256);
      this.core = new prirono.streamsession.PrironoSystem(container, "");

      this.core.setProblemListener(problemListener);
      this.problemListener = problemListener;
      container.attachTask(this.core);
      
   }


   public ProblemListener getProblemListener() {
      return this.problemListener;
   }

   public StreamPlayer createStreamPlayer(String url) {
      Stream str = this.core.createStream(url);
      // Each property becomes an open attribute before the StreamPlayer wraps the stream.
      RemovingMapIterator iterator = this.playerAttributes.iterator();
      while (iterator.hasNext()) {
         str.setOpenAttribute((String)iterator.next(), (String)iterator.currentValue());
      }
      return new StreamPlayer(str);
   }

   /**
    * The launcher is kept from construction but reaches the core only here.
    */
   public void open() {
      this.core.setLauncher(this.launcher);
   }

   public void setStartupListener(ProgressListener lsn) {
      this.core.setProgressListener(lsn);
   }

   public void setPrironoSystemListener(PrironoSystemListener lsn) {
      this.core.setSystemListener(lsn);
   }

   public void addPlayerNameAndVersion(String playerId, String version, String name) {
      // The last three arguments are fixed to "url", false and false.
      this.core.addPlayerNameAndVersion(playerId, version, name, "url", false, false);
   }

   /** Creates a session for a stream-pusher. */
   public StreamPusher createStreamPusher(String url, String accessCode, String name) {
      return core.createPusher(url, accessCode, name);
   }

   /**
    * The close callback given at creation runs first, if one was given, and the done callback goes
    * to the core.
    */
   protected void shutdown(Runnable doneCallback) {
      if (closeCallback != null) {
         closeCallback.run();
      }
      this.core.closeSystem(doneCallback);
   }

   public String version() {
      return "1410300@v326";
   }

   public String platformIdentificationInBase64() {
      return prirono.streamsession.PrironoSystem.buildSystemInfo();
   }

   public String openHTTPTunnel(String csvKey) {
      // With two comma-separated entries, each becomes a HostPort and gets its own port from
      // portRange. The result is the two local addresses joined by a comma, in input order.
      String[] tunnels = TextUtil.split(csvKey, ',', false);
      String[] endpoint = new String[tunnels.length];
      try {
         ListenPort[] listenPorts = new ListenPort[tunnels.length];
         for (int i = 0; i < tunnels.length; i++) {
            HostPort client = new HostPort(tunnels[i]);
            ListenPort listenPort = portRange.allocate(client);
            listenPorts[i] = listenPort;
            endpoint[i] = listenPort.getAddress().toString();
         }

         // One lookup covers all listen ports of this call and is set on the core, where the byte
         // counters read it.
         AddressLookup lookup = new AddressLookup(core.getContext(), listenPorts);
         lookup.start();
         core.setAddressLookup(lookup);
      } catch (ContextException e) {
         // ContextException is rethrown unchecked, so the caller gets no partial result.
         throw new RuntimeException(e);
      }
      return TextUtil.join(endpoint, ',');
   }



   /**
    * Returns the bytes the tunnels relayed, or 0 before any tunnel lookup exists.
    */
   public int getHTTPTunnelTotalBytes() {
      return core.getAddressLookup() != null ? core.getAddressLookup().getTotalBytes() : 0;
   }


   /**
    * Returns the bytes the tunnels downloaded, or 0 before any tunnel lookup exists.
    */
   public int getHTTPTunnelSegmentBytes() {
      return core.getAddressLookup() != null ? core.getAddressLookup().getSegmentBytes() : 0;
   }


   /**
    * Does nothing while the core holds no lookup.
    */
   public void resetHTTPTunnelCounters() {
      if (core.getAddressLookup() != null) {
         core.getAddressLookup().resetCounters();
      }
   }


   public void prepare(long id, String credentials) {
      // Without an endpoint from setTunnelEndpoint the call is dropped silently.
      if (tunnelHost != null) {
         core.prepare(tunnelHost, tunnelPort, id, credentials);
      }
   }


   protected void setTunnelEndpoint(String address, int port) {
      tunnelHost = address;
      tunnelPort = port;      
   }
}
