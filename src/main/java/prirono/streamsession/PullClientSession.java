/*
 * Client session that pulls a stream. A PullOpenHandler child opens it, a ListenInfoHandler
 * selects the player, and a PlaySession set through setPlaying is attached once the session is
 * live. updatePlayState, re-run after auth and play-session changes, either starts the play
 * session, restarts selection only, or logs why nothing plays and fires onNoPlay. Server messages
 * negotiate player types and validation, and everything else is passed to the hub listener, which
 * also receives resolved URLs.
 */
package prirono.streamsession;

import prirono.AbstractOperation;
import prirono.StringSink;
import prirono.SyncTSComponent;
import prirono.TaskQueue;
import prirono.client.ClientSession;
import prirono.client.ProtocolConstants;
import prirono.client.problem.ProblemFactory;
import prirono.collections.util.HashMap;
import prirono.collections.util.MapCollection;
import prirono.osa2.listeners.PlaybackStateListener;
import prirono.util.TextUtil;
import prirono.util.xml.XmlNode;

public final class PullClientSession extends BaseSession implements ProtocolConstants {

	/**
	 * The hub serves as all three listeners of the selector and receives URLs and unhandled
	 * messages.
	 */
	private final StreamListener hub;
	protected final PullOpenHandler controller;
	protected final ListenInfoHandler selector;

	public boolean getInfo = false;
	public boolean sendTime = false;
	public StringSink authCallback = null;
	/**
	 * While this is true, isLive reports false, which holds back playback.
	 */
	private boolean waitingForAuth = false;
	private String authInfo;
	private String authHash;			
	public boolean umetaEnabled = false;
	public Runnable onNoPlay = null; 

	// Player info from the user.
	private final HashMap players = new HashMap();
	private PlaySession playing;
	private final String name;
	private int counter = 0;
	protected PlaySession getPlaying(){
		return playing;		
	}

	/**
	 * The first call returns 1; after Integer.MAX_VALUE calls the next one wraps to a negative
	 * value.
	 */
	protected int nextTimeRequestId(){
		counter++;
		return counter;
	}


	public PullClientSession(SyncTSComponent component, ClientSession client, 
			StreamListener hub, String url, String variant, PlayerInfo[] userPlayers, String statId, MapCollection options, HashMap properties, String logTag) {
		super(url, component, client, logTag, "PullSession "+client.toString());		
		this.hub = hub;
		this.name = buildUrl(url, (MapCollection) null);
		this.controller = new PullOpenHandler(this, name, variant, statId);
		this.controller.addOptionsFrom(options);
		this.controller.addOptions(properties);
		addChild(this.controller);
		// The selector is built here but added as a child and started only on first selection.
		this.selector = new ListenInfoHandler(this, hub, hub, hub);
		// Transform the info.
		for (int i = 0; i < userPlayers.length; i++) {
			// Players are keyed by their id, which selplayertype later looks up.
			this.players.put(userPlayers[i].id, userPlayers[i]); 
		}
	}   

	@Override
	public boolean isLive(){		
		if(isRunning()  && controller.isSucceeded() && waitingForAuth == false){
			return true;
		}
		else{
			return false;
		}
	}

	@Override
	protected void startSession(){
		logMessage(""+this.toString()+"Starting pull session", 15);
		// ProcessStateTask is queued on the controller before the controller starts.
		controller.offer(new ProcessStateTask(this));
		controller.start();		  
	}

	private void handleOperation(AbstractOperation event) {
		// Succeeded operations are ignored, and so are failed ones that are not shut down.
		if(event.isSucceeded()) return;
		if(event.isShutdown()){
			if(event.getResult() instanceof prirono.client.problem.Problem){
				shutdown((prirono.client.problem.Problem) event.getResult());
			}else{
				// A result that is not a client Problem is passed with code 40029.
				shutdown(40029, event.getResult());
			}
		}
	}

	public void setPlaying(PlaySession playSession) {
		this.playing = playSession;
		this.updatePlayState();
	}
	
	protected boolean isCurrent(PlaySession session){
		if(this.playing == session){
			return true;
		}
		else{
			return false;
		}
	}

	private void updatePlayState() {
		this.runPendingTasks();
		// Only a play session that is set but not yet started is attached and added as a child. A
		// repeat call with the same, now started session falls to the later branches.
		if(this.isLive() && this.playing != null && this.playing.isStarted() == false){
			this.playing.attachPullSession(this);
			this.addChild((TaskQueue) this.playing);
			
			if(!this.selector.isResolved()){
				this.restartSelection();
			}
		}
		else if(this.isLive() && this.getInfo && !this.selector.isResolved()){
			restartSelection();
			if(onNoPlay != null){
				this.onNoPlay.run();
			}
		}
		else{
			// Reached when the session is not live or no play session needs starting; the log
			// lists each condition.
			String str = "toPlay==null: " + (this.playing == null);
			String str2 = "pull.isRunning():"+this.isRunning()+", isOpen:"+this.controller.isSucceeded()+", waitingForAuthOld:"+this.waitingForAuth;
			if(this.playing != null){
				str += ", playing.isStarted(): "+this.playing.isStarted();
			}
			this.logMessage("No need to play since: "+str2+", "+str, 15);
			if(onNoPlay != null){
				this.onNoPlay.run();
			}
		}
	}


	private void restartSelection() {
		NotifyTask nyTask = new NotifyTask(this);
		notifyWhenSelected(this.selector, nyTask);
	}

	/**
	 * Starts the selector on first use, which sends listen; the task runs once it has resolved.
	 */
	private void notifyWhenSelected(ListenInfoHandler sel, Runnable task) {
		// The isStarted guard keeps the selector from being added and started twice; the task is
		// registered either way.
		if(!sel.isStarted()){
			addChild(sel);
			sel.start();
		}
		sel.runWhenResolved(task);
	}

	public void setAuthInfo(String info, String hash){
		// With an auth callback set, values that arrive while the open handler is still running
		// are only logged and dropped. Later values are sent, clear waitingForAuth and trigger the
		// play state again.
		if(this.authCallback != null){
			//Someone is asking us to set auth info, but we are still waiting for isopen.
			if(this.controller.isStarted() && !this.controller.isShutdown()){
				this.logMessage("Someone is asking us to set auth info, but we are still waiting for isopen. ", 15);
			}
			else{
				this.authHash = hash;
				this.authInfo = info;
				this.sendAuthOptions();
				this.waitingForAuth = false;
				this.updatePlayState();
			}
		}
		else{
			// Without a callback the values are stored, but sent only once the open has succeeded.
			this.authHash = hash;
			this.authInfo = info;
			//Someone is asked us to (re-)set auth after session is open - we do that.
			if(this.controller.isSucceeded()){
				this.logMessage("Someone is asked us to (re-)set auth after session is open - we do that. ", 15);
				this.sendAuthOptions();
			}
		}
	}

	private void sendAuthOptions() {
		// Both values must be non-null, or nothing is sent.
		if(authHash != null && authInfo != null){
			XmlNode setOptionsMessage = (new XmlNode("e")).setAttribute("cmd", "setoptions")
					.setAttribute("authinfo", authInfo)
					.setAttribute("authhash", authHash);
			this.sendXml(setOptionsMessage);
		}
	}

	@Override
	public String toString() {
		return "PullSes("+name+") ";
	}

	protected void reportUrl(String url, long duration, long position, PlaybackStateListener listener) {
		this.hub.gotNewOnDemandStreamDuration(duration);
		this.hub.gotUrl(url, position, listener);
	}     

	private void sendPlayerTypes() {

		// Nothing is sent for an empty player map; otherwise the message gets one child per
		// player, in the map's value order.
		if(this.players.isEmpty() == false){
			XmlNode message = new XmlNode("e");
			message = message.setAttribute("cmd", "playertype");
			Object[] playerArr = this.players.values();
			int i = 0;
			while (i < playerArr.length) {
				message.addChild(((PlayerInfo) playerArr[i]).toXmlNode());
				i++;
			}
			sendXml(message);
		}

	}

	@Override
	protected void handleOtherMessage(XmlNode node){

		// A missing cmd becomes the empty string and goes straight to the hub.
		String cmd = node.expandWithDefault("cmd", "");



		if (cmd.equals("reqplayertype")) {
			this.sendPlayerTypes();
			return;
		}else if (cmd.equals("selplayertype")) {
			String playertype = node.expandWithDefault("player", (String) null);
			// An unknown or missing player id shuts the session down with a protocol error that
			// lists the known ids.
			PlayerInfo inf = (PlayerInfo) this.players.get(playertype);
			if (inf == null) {
				this.shutdown(ProblemFactory.createClientProtoError("Cmd selplayertype reported player value " + playertype + ". We know only " + TextUtil.formatArray(players.keys())));
				return;
			} else {
				// Each flag is true only for "true" in any letter case; an absent flag means
				// false.
				boolean nativeSeek = node.expandWithDefault("nativeseek", "false").equalsIgnoreCase("true");
				boolean osaSeek = node.expandWithDefault("osaseek", "false").equalsIgnoreCase("true");
				boolean cuepoints = node.expandWithDefault("cuepoints", "false").equalsIgnoreCase("true");
				this.selector.setPlayerInfo(inf, nativeSeek, osaSeek, cuepoints);
				return;
			}
		}else if (cmd.equals("reqvalidateplayer")) {
			String tid = node.expandWithDefault("tid", (String) null);
			String nonce = node.expandWithDefault("nonce", (String) null);
			// Both tid and nonce are required. The reply carries the hub's name and the hub's
			// property keyed by the nonce.
			if(tid  == null || nonce == null){
				this.shutdown(ProblemFactory.createClientProtoError("Cmd reqvalidateplayer is missing required attribute. tid: " + tid + ", " + "nonce" + ":" + nonce));
				return;
			}
			else{
				XmlNode resp = new XmlNode("e").setAttribute("cmd", "dovalidateplayer");
				resp.setAttribute("tid", tid);
				resp.setAttribute("method", hub.getName());
				String reply = hub.getProperty(nonce);
				resp.setAttribute("value", reply);
				this.sendXml(resp);
			}
		}

		// Reached for reqvalidateplayer after its reply is sent, and for every command not matched
		// above.
		this.hub.handleNodeView(cmd, node);      
	} 

	@Override
	protected void prepare(boolean verbose, SessionStatus status, StatusCallback callback){
		PlaySession playSession = this.getPlaying();
		// Without a play session, a not-started status is sent straight to the callback; otherwise
		// the play session reports under normalizedUrl.
		if(playSession == null){
			SessionStatus sub = new SessionStatus(getUrl(), (byte) 0);
			sub.setCoreStatus("Not started. ",0,"Main session is open, but no play-session has not been set up. ",true);
			callback.onStatus(sub);
		}
		else{
			playSession.reportStatus(verbose, normalizedUrl, status, callback);
		}
	}

	/**
	 * Static accessors let package tasks reach private steps and the hub.
	 */
	static void sendPlayerTypes(PullClientSession session) {
		session.sendPlayerTypes();
	}

	static void setWaitingForAuth(PullClientSession session, boolean waiting) {
		session.waitingForAuth = waiting;
	}

	static void sendAuthOptions(PullClientSession session) {
		session.sendAuthOptions();
	}

	static void updatePlayState(PullClientSession session) {
		session.updatePlayState();
	}

	static void handleOperation(PullClientSession session, AbstractOperation event) {
		session.handleOperation(event);
	}

	static StreamListener getHub(PullClientSession session) {
		return session.hub;
	}
}
