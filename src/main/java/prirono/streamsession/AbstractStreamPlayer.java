/*
 * Base for stream players that keeps one client-backed session alive inside a PlaybackSystem.
 * onStart registers the player and attaches a client session at once if the system can supply one.
 * Subclasses build their session in attachClient and pass it to bindSession, which routes its
 * progress through SessionProgressHandler. Once that session has shut down, createSession attaches
 * a fresh client session, and scheduleNewSession spaces these attempts at least ten seconds apart
 * using retryTask. The progressPending flag is shared with SessionProgressHandler, so
 * notifyProgressDone reports completion only after an unfinished progress value.
 */
package prirono.streamsession;

import prirono.AbstractOperation;
import prirono.IntSink;
import prirono.client.ClientSession;
import prirono.osa2.listeners.ProblemListener;
import prirono.osa2.listeners.ProgressListener;

public abstract class AbstractStreamPlayer extends AbstractOperation {
   private boolean progressPending;
   /**
    * Shared by every player in the process; next() pre-increments it, so the first id handed out
    * is "1".
    */
   private static int sessionCounter = 0;
   protected ProgressListener progressListener;
   protected ProblemListener problemListener;
   protected final String sessionId;
   protected final PlaybackSystem system;
   protected final String instanceName;
   protected final String sessionType;
   private BaseSession currentSession;
   private final StreamHandle handle;
   /**
    * Scheduled on the component when a new session is deferred; SessionRenewTask calls
    * scheduleNewSession again, which re-checks every condition before acting.
    */
   private final Runnable retryTask = new SessionRenewTask(this);
   /**
    * Starts at 0, so the first scheduleNewSession call is never delayed; only scheduleNewSession
    * updates it, not direct createSession calls.
    */
   private long lastInitTime = 0L;
   private final IntSink progressHandler = new SessionProgressHandler(this);

   protected abstract BaseSession getActiveSession();

   protected final BaseSession getCurrentSession() {
      return this.currentSession;
   }

   protected final void log(String message, int level, String tag) {
      this.system.log(message, level, tag);
   }

   protected final long millisUntilRetry() {
      // Returns -1 when no retry is pending, otherwise the scheduled time minus the component's
      // cached clock; e.g. scheduled at 15000 with cached time 12000 gives 3000.
      return this.component.containsTask(this.retryTask)?this.component.getScheduledTime(this.retryTask) - this.component.getCachedTime():-1L;
   }

   // Rate-limits new sessions to one every 10 seconds.
   protected final void scheduleNewSession() {
      if(this.canCreateSession()) {
         this.handle.setStatus(StreamHandle.STATUS_INITIALIZING);
         long now = System.currentTimeMillis();
         long elapsed = now - this.lastInitTime;
         // Example: last init at 100000 and now 104000 gives elapsed 4000, so retryTask is
         // scheduled 6000 ms later.
         if(elapsed >= 10000L) {
            this.log("Making new session now since it is more than 10 secs since we last internally initialized.", 15, "stmsup");
            this.lastInitTime = now;
            this.createSession();
         } else {
            this.log("Making new session in a " + (10000L - elapsed) + " millis, since it is only " + elapsed + " millis since we last internally initialized.", 15, "stmsup");
            this.component.scheduleAfter(10000L - elapsed, this.retryTask);
         }

      }
   }

   /**
    * Has a side effect: an unstarted player is started here and false is returned, because onStart
    * attaches its own session. Otherwise a new session needs an existing session that has shut
    * down and a system with a factory on a working connection.
    */
   private boolean canCreateSession() {
      if(this.isShutdown()) {
         return false;
      } else if(!this.isStarted()) {
         this.start();
         return false;
      } else {
         return this.getActiveSession() != null && this.getActiveSession().isShutdown() && this.system.hasSessionFactory();
      }
   }

   protected final void createSession() {
      if(this.canCreateSession()) {
         this.system.log("Making new session.", 15, "stmsup");
         this.handle.setStatus(StreamHandle.STATUS_INITIALIZING);
         prirono.client.problem.Problem problem = prirono.client.problem.Problem.from(this.getActiveSession());
         // The session is replaced only when the old one ended with a problem lacking a "connect"
         // item; with no problem, or with a connect problem, nothing happens.
         if(problem != null && !problem.hasItem("connect")) {
            this.currentSession = this.getActiveSession();
            this.attachClient(this.system.createClientSession(this.sessionType));
         }
      }

   }

   @Override
   protected final void onStart() {
      this.handle.setStatus(StreamHandle.STATUS_INITIALIZING);
      // registerPlayer returns null while the system has no factory or working connection; the
      // player then waits for PlaybackSystem.openSystem to call attachClient.
      ClientSession session = this.system.registerPlayer(this);
      if(session != null) {
         this.attachClient(session);
      }

   }

   protected abstract void attachClient(ClientSession session);

   protected void notifyProgressDone() {
      // SessionProgressHandler sets progressPending for any value other than 1000, so this fires
      // 1000 once, and only after partial progress.
      if(this.progressPending) {
         this.progressPending = false;
         this.fireProgress(1000);
      }
   }

   private void fireProgress(int progress) {
      if(this.progressListener != null) {
         this.progressListener.gotProgress(progress);
      }

   }

   protected final void bindSession(BaseSession session) {
      this.system.log("Setting new sockec connection. And making new PullSession. ", 15, "stmsup");
      // Progress from the child session passes through progressHandler rather than going straight
      // to this player's listener.
      session.progressListener = this.progressHandler;
      this.system.log("Getting new pull session ... ", 15, "stmsup");
      this.addChild(session);
      session.offer(new ChildSessionClosedTask(this, session));
   }

   public final void reportProblem(prirono.client.problem.Problem problem) {
      if(this.problemListener != null) {
         this.problemListener.gotProblem(new Problem(problem));
      }

   }

   protected AbstractStreamPlayer(String name, PlaybackSystem system, StreamHandle handle) {
      super(system.component);
      this.progressPending = false;
      this.system = system;
      this.sessionId = next();
      this.sessionType = name;
      this.handle = handle;
      // Example: instanceId "3F2A1C", session id "7" and client name "abc" give "3F2A1C-7,abc".
      this.instanceName = system.instanceId + "-" + this.sessionId + "," + system.clientName;
      this.offer(new CloseTask(this));
   }

   protected static String next() {
      return ++sessionCounter + "";
   }

   /**
    * Package-level accessors let the helper tasks reach the player's private state.
    */
   static void setProgressPending(AbstractStreamPlayer player, boolean pending) {
      player.progressPending = pending;
   }

   static void fireProgressOf(AbstractStreamPlayer player, int progress) {
      player.fireProgress(progress);
   }

   static StreamHandle getHandle(AbstractStreamPlayer player) {
      return player.handle;
   }

   static boolean canCreateSessionOf(AbstractStreamPlayer player) {
      return player.canCreateSession();
   }

}
