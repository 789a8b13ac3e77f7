/*
 * Couples a pull session on the current client connection with a play session that can outlive it.
 * Settings given through setAuthorization and the put methods stay on the player and are handed to
 * each new session. startPlaySession begins playback, and attachClient, called for each new client
 * session, rebuilds the pull session and hands the play session over. Events from the sessions
 * arrive through the StreamListener methods and go to whichever listeners are set, and raw ID3
 * tags become stream signals. getName and getProperty answer validation challenges from the
 * configured method and value.
 */
package prirono.streamsession;

import prirono.CryptoProvider;
import prirono.HmacHasher;
import prirono.Id3v2Tag;
import prirono.Log;
import prirono.StringSink;
import prirono.TextInformationFrame;
import prirono.client.ClientSession;
import prirono.client.problem.ProblemFactory;
import prirono.collections.util.HashMap;
import prirono.osa2.listeners.MultiStreamInfoListener;
import prirono.osa2.listeners.OsaStreamPlayerListener;
import prirono.osa2.listeners.PlaybackStateListener;
import prirono.osa2.listeners.StreamConfigurationListener;
import prirono.osa2.listeners.StreamInfoListener;
import prirono.osa2.listeners.StreamSignalListener;
import prirono.osa2.listeners.TimeInfoListener;
import prirono.osa2.listeners.UMetaDataListener;
import prirono.util.BaseNCodec;
import prirono.util.ContextException;
import prirono.util.EndOfBufferException;
import prirono.util.OctoBuffer;
import prirono.util.xml.XmlNodeView;

/**
 * Pull player that builds a PullClientSession for each client session and carries a play session across
 * reconnects. It forwards stream events to optional listeners; when a listener is missing, the
 * event is only logged.
 */
public final class StreamPlayer extends AbstractStreamPlayer implements StreamListener {
   /**
    * Replaced on every attachClient; getActiveSession returns it, so the base class decides from
    * it whether a new client session is due.
    */
   private PullClientSession pullSession;
   public final String streamName;
   private final Stream stream;
   /**
    * Null until startPlaySession; kept across pull sessions so playback can resume after a
    * reconnect.
    */
   private PlaySession playSession;
   public StreamSignalListener streamSignalListener;
   public OsaStreamPlayerListener streamListener;
   public TimeInfoListener timeInfoListener;
   public UMetaDataListener metaDataListener;
   public MultiStreamInfoListener multiStreamInfoListener;
   public StreamInfoListener streamInfoListener;
   public StreamConfigurationListener streamConfigurationListener;
   /**
    * Kept so every later pull session gets the same credentials, not only the one live at
    * setAuthorization.
    */
   private String authInfo;
   private String authHash;
   /**
    * -1 means unknown; gotNewOnDemandStreamDuration ignores -1.
    */
   private long duration = -1L;
   /**
    * Copied into each pull session at attach time, so a later change affects only pull sessions
    * built afterwards.
    */
   public boolean getInfo = false;
   /**
    * Passed to the QosStatistic of each new play session.
    */
   private Boolean lastSeekInfo = null;
   /**
    * playParams go to each PlaySession; pullParams and sessionParams go to each PullClientSession.
    */
   private final HashMap playParams = new HashMap();
   private final HashMap sessionParams = new HashMap();
   private final HashMap pullParams = new HashMap();
   private String validationValue;
   private String validationMethod;
   private final StringSink pullListener = new NullCallback(this);
   private ListenInfoHandler listenInfo;

   protected StreamPlayer(PlaybackSystem system, String name, Stream stream) {
      // The stream doubles as the StreamHandle, so status changes made by the base class land on
      // it.
      super("pull", system, stream);
      this.streamName = name;
      this.stream = stream;
      this.log("Created new StreamPlayer for " + name + ". (internal id count " + this.sessionId + ")", 15, "stmpl");
   }

   protected void putPlayParam(String key, String value) {
      // Read when startPlaySession hands the map to a new PlaySession through addParameters.
      this.playParams.put(key, value);
   }

   protected void putPullParam(String key, String value) {
      this.pullParams.put(key, value);
   }

   protected void putSessionParam(String key, String value) {
      this.sessionParams.put(key, value);
   }

   public void setValidation(String method, String value) {
      this.validationMethod = method;
      this.validationValue = value;
   }

   public String getName() {
      return this.validationMethod != null?this.validationMethod:"";
   }

   // Only the "m1" validation method is supported.
   public String getProperty(String challenge) {
      // Both a value and a method are required; anything else, including a method other than "m1",
      // returns "".
      if(this.validationValue != null && this.validationMethod != null) {
         if(this.validationMethod.equals("m1")) {
            byte[] bytes = BaseNCodec.utf8Encode(this.validationValue);

            try {
               // The hasher is set up from the UTF-8 bytes of the validation value, then the UTF-8
               // challenge is added and the digest returned as hex; a buffer underrun is logged
               // and yields "".
               HmacHasher hasher = new HmacHasher(64, CryptoProvider.newSessionKey(), 16, bytes.length, new OctoBuffer(bytes));
               hasher.updateBytes(BaseNCodec.utf8Encode(challenge));
               return BaseNCodec.toHex(hasher.digest());
            } catch (EndOfBufferException e) {
               Log.log(e, "Computing player validation failed unexpectedly, method: " + this.validationMethod, 5, "stmpl");
            }
         } else {
            Log.recordWithLevel("Missing method. Cannot compute player validation.", 10, "stmpl");
         }

         return "";
      } else {
         Log.recordWithLevel("Missing value. Cannot compute player validation.", 10, "stmpl");
         return "";
      }
   }

   protected void parseId3Tag(byte[] data) {
      Log.recordWithLevel("Got raw ID3 tag", 15, "stmpl");
      OctoBuffer buffer = new OctoBuffer(data);

      Id3v2Tag tag;
      try {
         // An unparseable tag is logged and dropped with no signal.
         tag = new Id3v2Tag(buffer);
      } catch (ContextException e) {
         Log.recordWithLevel("Got ID3 tags but couldn\'t parse them", 20, "stmpl");
         return;
      }

      // Each frame is optional; a missing frame leaves its text null.
      TextInformationFrame typeFrame = (TextInformationFrame)tag.findFrame("0CTY");
      String type = typeFrame == null?null:typeFrame.getText();
      TextInformationFrame ccbFrame = (TextInformationFrame)tag.findFrame("0CCB");
      String ccb = ccbFrame == null?null:ccbFrame.getText();
      TextInformationFrame pidFrame = (TextInformationFrame)tag.findFrame("0CPD");
      String pid = pidFrame == null?null:pidFrame.getText();
      TextInformationFrame xlFrame = (TextInformationFrame)tag.findFrame("0CXL");
      String xl = xlFrame == null?null:xlFrame.getText();
      // A signal is sent only when both the type and pid frames are present; pid is only checked,
      // and missing ccb or xl values go into StreamSignal as null.
      if(type != null) {
         if(pid == null) {
            Log.recordWithLevel("Got Prirono ID3 information without pid", 10, "stmpl");
         } else {
            try {
               this.gotStreamSignal(type, (new StreamSignal(type, ccb, xl)).data);
            } catch (ContextException e) {
               Log.recordWithLevel("Failed to send stream signal " + e.getMessage(), 10, "stmpl");
            }
         }
      }

   }

   protected void setAuthorization(String info, String hash) {
      // Ignored after shutdown; a null hash is reported as problem 2413 and leaves earlier
      // credentials unchanged.
      if(!this.isShutdown()) {
         if(hash == null) {
            this.log("Could not set authorization, since the provided authHash was null!. ", 5, "stmpl");
            this.reportProblem(ProblemFactory.createWithCode(2413, "authHash argument to StreamPlayer.setAuthorization(authInfo,authHash) was null."));
         } else {
            // A null info is stored as "" for future pull sessions.
            this.authInfo = info == null?"":info;
            this.authHash = hash;
            if(this.pullSession != null) {
               this.log("Setting auth on already available session. ", 15, "stmpl");
               this.pullSession.setAuthInfo(info, hash);
            }

         }
      }
   }

   @Override
   protected BaseSession getActiveSession() {
      return this.pullSession;
   }

   @Override
   protected void attachClient(ClientSession session) {
      PlayerInfo[] players = this.system.getUserPlayers();
      // Without user players no pull session is made and problem 2412 is reported.
      if(players.length == 0) {
         this.reportProblem(ProblemFactory.createWithCode(2412, "At least one media-player must be added before initializing a StreamPlayer"));
      } else {
         this.pullSession = new PullClientSession(this.component, session, this, this.streamName, this.system.getVariant(), players, this.instanceName, this.pullParams, this.sessionParams, "josa2");
         // These flags come from the listeners set at attach time; each new play sets sendTime again
         // from the current time-info listener.
         this.pullSession.getInfo = this.getInfo;
         this.pullSession.sendTime = this.timeInfoListener != null;
         this.pullSession.setAuthInfo(this.authInfo, this.authHash);
         this.pullSession.umetaEnabled = this.metaDataListener != null;
         this.pullSession.onNoPlay = new StopTask(this);
         this.bindSession(this.pullSession);
         // Play carry-over: a started session that is still running keeps going, and this method
         // returns before start, leaving the new pull session bound but not started.
         if(this.playSession != null && this.playSession.isStarted()) {
            this.log("When making new pull session we have old play session that have already been started. ", 15, "stmpl");
            if(!this.playSession.isShutdown()) {
               this.log("The old play session is still running.", 5, "stmpl");
               return;
            }

            prirono.client.problem.Problem problem = prirono.client.problem.Problem.from(this.playSession);
            this.log("The old play session is shut down with problem: " + problem, 15, "stmpl");
            // A play that ended for any reason except a user stop is rebuilt from the old one;
            // e.g. after a dropped connection it resumes on the new pull session, but after
            // StreamCloser's user stop it is not rebuilt.
            if(problem == null || !problem.hasItem("userstop")) {
               this.playSession = new PlaySession(this.playSession);
            }
         }

         if(this.playSession != null) {
            this.log("We have a play session that should be played.", 15, "stmpl");
            this.pullSession.setPlaying(this.playSession);
         }

         this.pullSession.start();
      }
   }

   protected void startPlaySession(byte mode, long position) {
      // Replaces any earlier play session; the player itself receives its events.
      this.playSession = new PlaySession(mode, position, this.component, "josa2");
      this.playSession.setListeners(this);
      QosStatistic statistic = new QosStatistic(this.playSession, this.component, "josa2");
      statistic.setImageFlag(this.lastSeekInfo);
      this.playSession.setQosStatistic(statistic);
      this.playSession.addParameters(this.playParams);
      this.playSession.onStart = new SetStatusTask(this);
      // Captured so the close task refers to this play session, not whichever one the field holds
      // later.
      PlaySession current = this.playSession;
      this.playSession.queueAction(new PlaySessionClosedTask(this, current));
      // With a pull session present, playback is handed over now; createSession then attaches a
      // new client only if that pull session has already shut down, and attachClient hands the
      // play to the new one.
      if(this.pullSession != null) {
         this.pullSession.sendTime = this.timeInfoListener != null;
         this.pullSession.setPlaying(this.playSession);
      }

      this.createSession();
   }

   protected void abortPlay() {
      this.log("playAbort called", 15, "stmpl");
      if(!this.isShutdown()) {
         // A running, started play is stopped through StopTask; otherwise the reference is dropped
         // so no later attachClient resumes it.
         if(this.playSession != null && !this.playSession.isShutdown() && this.playSession.isStarted()) {
            this.playSession.stop(new StopTask(this));
         } else {
            this.playSession = null;
         }
      }
   }

   protected void requestTimeInfo(TimeInfoListener listener) {
      // Needs a play session; otherwise the request is only logged.
      if(this.playSession != null) {
         this.playSession.requestTimeInfo(true, listener);
      } else {
         this.log("Could not request time info since we have no play session.", 15, "stmpl");
      }

   }

   public void gotUMetaData(String key, String value, ClientInfo info) {
      // Without a listener this event is dropped with no log entry.
      if(this.metaDataListener != null) {
         this.metaDataListener.gotUMetaData(key, value, info);
      }

   }

   public void gotMultiStreamInfo(String[] names, int[] values) {
      if(this.multiStreamInfoListener == null) {
         this.log("We got some multi stream stream info (" + names.length + " basestreams), but no multiStreamInfoListener was registered on the StreamPlayer.", 15, "stmpl");
      } else {
         this.log("Calling multiStreamInfo listener with new info (" + names.length + " basestreams).", 15, "stmpl");
         this.multiStreamInfoListener.gotMultiStreamInfo(names, values);
      }

   }

   public void gotBaseStreamInfo(String name, int index) {
      if(this.multiStreamInfoListener == null) {
         this.log("We got some new current stream info, but no multiStreamInfoListener was registered on the StreamPlayer.", 15, "stmpl");
      } else {
         this.multiStreamInfoListener.gotBaseStreamInfo(name, index);
      }

   }

   public void gotStreamInfo(String name, String value) {
      if(this.streamInfoListener == null) {
         this.log("We got some new current stream source info, but no streamInfoListener was registered on the StreamPlayer.", 15, "stmpl");
      } else {
         this.streamInfoListener.gotStreamInfo(name, value);
      }

   }

   public void gotStreamConfiguration(String configuration) {
      if(this.streamConfigurationListener == null) {
         this.log("Should have called the streamplayer streamConfigurationListener, but no listener was registered. ", 15, "stmpl");
      } else {
         this.log("Calling streamConfigurationListener. ", 15, "stmpl");
         this.streamConfigurationListener.gotStreamConfiguration(configuration);
      }

   }

   public void resolvedNativeSeek(boolean success, String playerId) {
      if(this.streamListener == null) {
         this.log("Should have called a streamplayer listener resolvedNativeSeek method, but no listener was registered. ", 10, "stmpl");
      } else {
         this.streamListener.resolvedNativeSeek(success, playerId);
      }

   }

   public void resolvedOsaSeek(boolean success, long window, String playerId) {
      if(this.streamListener == null) {
         this.log("Should have called a streamplayer listener resolvedOsaSeek method, but no listener was registered. ", 10, "stmpl");
      } else {
         this.streamListener.resolvedOsaSeek(success, window, playerId);
      }

   }

   public void resolvedNoSeek(boolean success, String playerId) {
      if(this.streamListener == null) {
         this.log("Should have called a streamplayer listener resolvedNoSeek method, but no listener was registered. ", 10, "stmpl");
      } else {
         this.streamListener.resolvedNoSeek(success, playerId);
      }

   }

   public void gotNewOnDemandStreamDuration(long newDuration) {
      if(newDuration != -1L) {
         this.log("StreamPlayer " + this.streamName + " got duration : " + newDuration, 15, "stmpl");
         // A repeated duration is not reported again; e.g. 5000 then 5000 reports once. The value
         // is stored even with no listener, so a listener set later is not told of it.
         if(this.duration != newDuration) {
            this.duration = newDuration;
            if(this.streamListener == null) {
               this.log("Should update file duration, but we had no listener registered. ", 10, "stmpl");
            } else {
               this.streamListener.gotNewOnDemandStreamDuration(this.duration);
            }

         }
      }
   }

   public void gotUrl(String url, long position, PlaybackStateListener listener) {
      this.log("StreamPlayer " + this.streamName + " got new live url: " + url, 15, "stmpl");
      if(this.streamListener == null) {
         this.log("Should have called the streamplayer listener with a new url, but no listener was registered. ", 10, "stmpl");
      } else {
         this.streamListener.gotUrl(url, position, listener);
      }

      // Status 4 is set on the stream whether or not a listener received the url.
      this.stream.setStatus((byte)4);
   }

   public boolean handleNodeView(String type, XmlNodeView view) {
      // Only the playbyosa node is consumed: its par and stream values, defaulting to "", become a
      // problem for the problem listener and true is returned; any other type returns false.
      if(type.equals("playbyosa")) {
         String par = view.expandWithDefault("par", "");
         String stream = view.expandWithDefault("stream", "");
         prirono.client.problem.Problem problem = ProblemFactory.createPlayByOsa(new String[]{par, stream});
         this.log(this + " constructed problem: " + problem.toString(), 15, "stmpl");
         this.reportProblem(problem);
         return true;
      } else {
         return false;
      }
   }

   public void gotTimeInfo(TimeInfo info) {
      if(this.timeInfoListener != null) {
         this.timeInfoListener.gotTimeInfo(info);
      }

   }

   public ListenInfoHandler getListenInfo() {
      return this.listenInfo;
   }

   public void onEvent(ListenInfoHandler handler) {
      // Keeps only the latest handler, which getListenInfo returns.
      this.listenInfo = handler;
   }

   public void gotStreamSignal(String type, XmlNodeView view) {
      if(this.streamSignalListener == null) {
         this.log("We got stream signal of type " + type + ", but no streamSignalListener was registered on the StreamPlayer.", 15, "stmpl");
      } else {
         // The view may be null, in which case no XML is logged.
         this.log("Calling StreamSignal listener with type " + type + (view == null?"":" and xml " + view.toPrettyString()), 15, "stmpl");
         this.streamSignalListener.gotStreamSignal(type, view);
      }

   }

   /**
    * Package-level accessors for the helper tasks.
    */
   static Stream getStream(StreamPlayer player) {
      return player.stream;
   }

   static PlaySession getPlaySession(StreamPlayer player) {
      return player.playSession;
   }

}
