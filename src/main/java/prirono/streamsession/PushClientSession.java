/*
 * Client session that pushes a stream. The octolink combines name and options, a PushOpenHandler
 * child opens it, and the session counts as live only while running with that handler succeeded.
 * Ingest messages store their attribute map and fire onAttributes. prepare shuts down any active
 * ingestor and starts a new probe, and completeNormally runs queued tasks before onOpen.
 */
package prirono.streamsession;

import prirono.CodedMessage;
import prirono.ShutdownBase;
import prirono.SyncTSComponent;
import prirono.client.ClientSession;
import prirono.collections.util.MapCollection;
import prirono.util.xml.XmlNode;
import prirono.util.xml.XmlNodeView;

public final class PushClientSession extends BaseSession {

	private final PushOpenHandler handler;
	public final String octolink;
	public final String sourceAddress;
	public final MapCollection pushParams;
	public final String pushAddress;
	private MapCollection attributes = null;
	private Runnable onAttributes = null;
	public String pendingUrl;
	public Runnable onOpen = null;
	private ShutdownBase ingestor;

	public PushClientSession(SyncTSComponent component, ClientSession client, 
			String streamName, MapCollection streamOptions, 
			String pushAddress, String sourceAddress, 
			MapCollection pushParams, String logTag) {
		super(streamName, component, client, logTag, "Push session "+client.toString());
		// The octolink is the stream name with the stream options as its query.
		this.octolink = buildUrl(streamName, streamOptions);
		this.pushAddress = pushAddress;
		this.sourceAddress = sourceAddress;
		this.pushParams = pushParams;
		pendingUrl = null;
		this.handler = new PushOpenHandler(this);
		this.addChild( handler );
	}

	/**
	 * The map is stored before the callback runs, so the callback sees it.
	 */
	private void setAttributes(MapCollection attributes) {
		this.attributes = attributes;
		if(this.onAttributes != null){
			this.onAttributes.run();
		}
	}

	@Override
	public boolean isLive(){
		if(this.isRunning() && handler.isSucceeded()){
			return true;
		}
		else{
			return false;
		}
	}

	@Override
	protected void startSession() {
		logMessage("Starting push session", 15);
		// The problem check is queued on the handler before the handler starts.
		handler.offer(new ProblemCheckTask(this));
		handler.start();
	}

	@Override
	public String toString() {
		return "PushSes("+octolink+") ";
	}

	@Override
	protected void handleOtherMessage(XmlNode node) {
		String cmd = node.expandWithDefault("cmd", "");
		// Every other command, and an ingest message without an ingest child, is ignored.
		if(cmd.equals("ingest")){
			XmlNodeView ingest = node.findChild("ingest", (XmlNodeView) null);
			if(ingest != null) setAttributes(ingest.getAttributeMap());
		}
	}

	@Override
	protected void prepare(boolean queued, SessionStatus pair, StatusCallback results){
		// Any active ingestor is closed before the new probe starts.
		ProbeStatusHandler probe = createProbe(queued, pair, (byte) 1, results);
		if(this.ingestor != null && this.ingestor.isActive()){
			this.ingestor.shutdown(40004);
		}
		probe.start();
	}

	void completeNormally() {
		// Pending tasks run before onOpen, which is skipped when null.
		runPendingTasks();
		if(this.onOpen != null) this.onOpen.run();
	}

	/**
	 * Static accessors let package tasks reach the handler and the protected shutdown overloads.
	 */
	static PushOpenHandler getHandler(PushClientSession session) {
		return session.handler;
	}

	static boolean shutdown(PushClientSession session, CodedMessage message) {
		return session.shutdown(message);
	}

	static boolean shutdown(PushClientSession session, int code, Object reason) {
		return session.shutdown(code, reason);
	}

}
