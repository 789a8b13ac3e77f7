package prirono.streamsession;

import prirono.osa2.listeners.TimeInfoListener;

/**
 * Updates the session status from live time info: downloading is considered
 * OK when it is at least 10 seconds ahead of max-live.
 */
public class TimeInfoHandler implements TimeInfoListener {

	final PlaySession owner;
	private final SessionStatus statusSink;
	private final StatusCallback sessionReporter;

	TimeInfoHandler(PlaySession owner, SessionStatus statusSink, StatusCallback sessionReporter) {
		super();
		this.owner = owner;
		this.statusSink = statusSink;
		this.sessionReporter = sessionReporter;
	}
	
	/**
	 * Report problem that is well enough described by the two input strings that are already prepared.
	 * @param ti
	 * @param problem
	 * @param context
	 */
	private void reportStatus(TimeInfoLive ti, String problem, String context) {

		// Status level 0 marks a problem; the message carries the raw maxlive, downloaded and
		// clock values.
		statusSink.setCoreStatus(problem, 0, 
			context + ". (maxlive:" + ti.maxLive + 
			", currentdownloaded:" + ti.currentdownloaded +            	
			", now:" + ti.wallClock + ")", true);
		sessionReporter.onStatus(statusSink);
		
	}

	public void gotTimeInfo(TimeInfo ti) {

		if (ti instanceof TimeInfoLive) {
			TimeInfoLive til = (TimeInfoLive) ti;
			// Every value is copied into the status before the checks, even when the times are
			// missing.
			statusSink.putAllValues(til.dataMap);

			// -1 means the field was absent, so no time difference can be computed.
			if (til.currentdownloaded == -1 || til.maxLive == -1) {
				reportStatus(til, "No description available. ",
                                        "Time-info message had no currentdownloaded or maxlive set. ");
				return;
			}
                
			// Values in milliseconds: downloaded 25000 and maxLive 12000 give 13000, which is OK;
			// 19000 gives 7000, which is reported as too slow.
			long diff = til.currentdownloaded - til.maxLive;
			if (diff >= 10000) {
				// No problem currently.
				statusSink.setCoreStatus("Downloading data. ", 4, "Play session is running OK. " + SessionStatus.describeTimeLine(til), true);
				sessionReporter.onStatus(statusSink);
			} else {
                reportStatus(til, "Not downloading data fast enough. ", "Downloading is less than 10 seconds ahead of max-live. " + SessionStatus.describeTimeLine(til));
			}
            
		}
	}
}
