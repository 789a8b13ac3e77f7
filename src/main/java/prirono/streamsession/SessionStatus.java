/*
 * Collects the status of one stream session: an overall status name with detail and info, plus
 * StatusItems keyed by source, where the "Core" item holds the session's own state. Integer codes
 * map to names: 0–1 error, 2 initializing, 3–4 ok, anything else unknown; an ok status is
 * downgraded by any item below code 4. The static helpers inspect a BaseSession and its problem,
 * build a status and deliver it through a StatusCallback or, for an open session, pass the
 * callback to its prepare method.
 */
package prirono.streamsession;

import prirono.RetryTimer;
import prirono.client.StatusItem;
import prirono.client.StatusItems;
import prirono.client.problem.Problem;
import prirono.client.problem.ProblemFactory;
import prirono.client.problem.ProblemItem;
import prirono.collections.util.HashMap;
import prirono.collections.util.RemovingMapIterator;
import prirono.util.DateFormats;
import prirono.util.StringBufferAppender;
import prirono.util.TextUtil;
import prirono.util.TimeFormat;
import prirono.util.xml.XmlNodeView;

/**
 * A status represents information about an underlying stream session. 
 */
public final class SessionStatus {

	/**
	 * One of the four names defined below; starts as unknown.
	 */
	private String status;
	private String detail = null;
	private String info = null;
	
	private final String sessionName;
	private final StatusItems items;
	private final byte sessionType;

	public SessionStatus(String name, byte type) {
		sessionName = name;
		status = STATUS_UNKNOWN;
		items = new StatusItems();
		sessionType = type;
	}
	public SessionStatus addItems(StatusItems other) {
		items.addAll(other);
		return this;
	}
	/**
	 * The status name is always replaced. The item named after the session type (0 Pulling, 1
	 * Pushing, 2 Forwarding, else Session) is written only when setInItems is true.
	 */
	public SessionStatus updateStatus(int code, String d, String i, boolean setInItems) {
		status = statusName(code);
		detail = d;
		info = i;
		if (setInItems) items.set(sessionTypeName(),d,code,i);
		return this;
	}
	private String sessionTypeName() {
		if (sessionType == 0) return "Pulling";
		if (sessionType == 1) return "Pushing";
		if (sessionType == 2) return "Forwarding";
		return "Session";
	}
	public void putValue(String key, String value) {
		items.put(key,value);
	}
	public void putAllValues(HashMap allValues) {
		if (allValues == null) return;
		RemovingMapIterator iter = allValues.iterator();
		while (iter.hasNext()) {
			String key = (String) iter.next();
			String value = (String) iter.currentValue();
			putValue(key,value);
		}
	}
    /**
     * The reverse of updateStatus: the Core item is always written, while the top-level status,
     * detail and info are written only when setInItems is true.
     */
    public void setCoreStatus(String d, int code, String i, boolean setInItems) {
		items.set("Core",d,code,i);
		if (setInItems) {
			detail = d;
			info = i;
			status = statusName(code);
		}
	}
	/**
	 * Example: status ok with item codes 4, 3 and 2 gives lowest 2 and so "initializing"; lowest 0
	 * gives "error", and lowest 3 stays "ok". Any status other than ok is returned unchanged.
	 */
	public String getStatus() {
		if (status.equals(STATUS_OK)) {
			int fail = items.getLowestCode();
			if (fail < 4) return statusName(fail);
		}
		return status;
	}
	/**
	 * Only an ok status lists the items below code 4, each as " | name code: detail"; detail
	 * "Running. " with a Core item at code 2 reading "Opening" gives "Running.  | Core 2:
	 * Opening".
	 */
	public String getDescription() {
		String desc;
		if ((detail == null) || (detail.length() <= 0)) desc = "";
		else desc = detail;
		boolean good = status.equals(STATUS_OK);
		if (good) {
			StatusItem[] data = items.getItemsBelow(4);
			for (int i = 0; i < data.length; i++) {
				String n1 = data[i].name;
				int err = data[i].getCode();
				String d = data[i].detail;
				desc += (" | "+n1+" "+err+": "+d);
			}
		}
		return desc;
	}
    /**
     * Returns an empty string when no Core item exists.
     */
    public String getCoreDetail() {
        if (items == null) return "";
        StatusItem core = items.get("Core");
        if (core == null) return "";
        return core.detail;
    }
	/**
	 * Negative codes, codes above 4 and Integer.MAX_VALUE all fall to unknown.
	 */
	private static String statusName(int code) {
        switch (code) {
            default: case Integer.MAX_VALUE: return STATUS_UNKNOWN;
            case 0: case 1: return STATUS_ERROR;
            case 2: return STATUS_INITIALIZING;
            case 3: case 4: return STATUS_OK;
        }
	}
	
	private static final String STATUS_UNKNOWN = "unknown";
	private static final String STATUS_ERROR = "error";
	private static final String STATUS_INITIALIZING = "initializing";
	private static final String STATUS_OK = "ok";

    /////////////////////////////////////////////////////////////////////////////////

    public static void reportSessionState(boolean needTimeline, BaseSession session, BaseSession main, byte st, RetryTimer retryTimer, StatusCallback rep) {
        // With no started session, no main gives a "Not started" error, and otherwise main's
        // closed report is sent. A started session that is shut down reports its own closure.
        boolean lack = (session == null) ||(!session.isStarted());
        if (lack) {
            if (main == null) {
                SessionStatus err = new SessionStatus("", st);
                err.setCoreStatus("Not started. ",
                    0, "Session is not created (yet). ", true);
                rep.onStatus(err);
            } else {
                reportClosed(main, retryTimer, st, rep);
            }
        } else {
            boolean down = session.isShutdown();
            if (down) {
                reportClosed(session, retryTimer, st, rep);
            } else {
                // A started session that is not yet open reports "opening", carrying any problem
                // from main so the text reads "…Restarting."; only an open session builds a
                // probe report.
                if (!session.isLive()) {
                    SessionStatus par = buildProblemStatus(main, st);
                    rep.onStatus(startingStatus(par, session.normalizedUrl, "Session is opening", st));
                } else {
                    session.prepare(needTimeline, buildProblemStatus(main, st), rep);
                }
            }
        }
    }
    /**
     * Null when there is no main, no problem, or the problem is a user stop, so startingStatus
     * then reads "Starting up." rather than "Restarting.".
     */
    private static SessionStatus buildProblemStatus(BaseSession main, byte st) {
        if (main == null) return null;
        Problem lack = Problem.fromSource(main,false);
        if ((lack == null) || ProblemFactory.isUserStop(lack)) return null;
        SessionStatus pull = new SessionStatus(main.normalizedUrl, st);
        String desc = describeProblem(lack, main.normalizedUrl); // generate from problem
        pull.setCoreStatus(desc,0,null,true);
        return pull;
    }
    /**
     * The retry note appears only when a timer reports a non-negative wait; for example, 12500 ms
     * gives "(Re-trying in 12 seconds.) ". A problem with attached XML is parsed by
     * ProbeStatusHandler without the note; otherwise the text comes from the description item's
     * first argument or from describeProblem. One report is delivered, and true is returned.
     */
    public static boolean reportClosed(BaseSession session, RetryTimer retryTimer, byte st, StatusCallback rep) {
        SessionStatus down = new SessionStatus(session.normalizedUrl, st);
        Problem err = Problem.fromSource(session,false);
        String orIn = "";
        long on = (retryTimer == null) ? (-1) : retryTimer.millisUntilRetry();
        if (on >= 0) orIn = "(Re-trying in "+(on/1000)+" seconds.) ";
        if (err == null) {
            down.setCoreStatus("No description available. "+orIn,
                0,"Session is closed without a problem. ",true);
        } else {
			XmlNodeView view = err.getAttached();
			if (view != null) ProbeStatusHandler.parseProbeStatus(session,view,down,null);
			else if (err.hasItem("description")) {
				String desc = err.findItem("description").getArgOrDefault(0, "No description available. ");
				desc += orIn;
				down.setCoreStatus(desc,0,"Session shut down with: "+err.toString(),true);
			} else {
                String desc = describeProblem(err, session.normalizedUrl); // generate from problem
                desc += orIn;
                down.setCoreStatus(desc, 0,"Session is shut down without "+
                    "description in problem: "+err.toString(), true);
            }
        }
        rep.onStatus(down);
        return true;
    }

    /**
     * With an old status, the inf argument is ignored: old Core detail "Error 5. " yields "Error
     * 5. Restarting. " with info "Session is opening", both at code 2.
     */
    protected static SessionStatus startingStatus(SessionStatus old, String sn, String inf, byte st) {
        SessionStatus nw = new SessionStatus(sn, st);
        if (old == null) {
            nw.setCoreStatus("Starting up. ", 2, inf, true);
        } else {
            String old_core_detail = old.getCoreDetail();
            nw.setCoreStatus(old_core_detail + "Restarting. ", 2, "Session is opening", true);
        }
        return nw;
    }


    /**
     * Checks run in order, and the first match wins; a problem with none of the items, for example
     * errno 7, gives "Error 7. ". The ingest option text needs link, parseerr and pushoptions all
     * present.
     */
    public static String describeProblem(Problem p, String stream) {
        if (p == null) return null;
        if (p.hasItem("changes")) {
            return "Applying changes (Error "+p.errno+")";
        }
        if (p.hasItem("notfound")) {
            if (stream == null) return "Stream not found in Prirono system. ";
            else return "Stream "+stream+" not found in Prirono system.";
        }
        if (p.hasItem("link") && p.hasItem("parseerr") &&
            p.hasItem("pushoptions")) {
            if (p.getDebugMessage() == null) return "Ingest option error. ";
            return p.getDebugMessage();
        }
        // The onurl and unknown parts may both be appended, each listing the item's arguments;
        // with neither, the text is just "Ingest option error".
        if (p.hasItem("ingestoptions")) {
            StringBufferAppender sb = new StringBufferAppender();
            boolean any = false;
            if (p.hasItem("onurl")) {
                any = true;
                sb.appendText("Ingest options are not allowed on the source URL");
                ProblemItem pk = p.findItem("onurl");
                if (pk != null) {
                    sb.appendText(": ");
                    sb.appendText(TextUtil.formatArray(pk.args));
                }
                sb.appendText(". ");
            }
            if (p.hasItem("unknown")) {
                any = true;
                sb.appendText("Unknown ingest options");
                ProblemItem pk = p.findItem("unknown");
                if (pk != null) {
                    sb.appendText(": ");
                    sb.appendText(TextUtil.formatArray(pk.args));
                }
                sb.appendText(". ");

            }
            if (!any) sb.appendText("Ingest option error");
            return sb.toString();
        }
        return "Error "+p.errno+". ";
        

    }
    /**
     * Two spans follow the wall clock: the downloaded position minus maxLive, then the wall clock
     * minus the downloaded position.
     */
    public static String describeTimeLine(TimeInfoLive r) {
        return "Time now: " + DateFormats.formatFull(r.wallClock)+
                ". Time line: " + "MaxLive -> "+
                TimeFormat.toCompactString(r.currentdownloaded - r.maxLive)+ " " +
                "<- Downloading -> "+TimeFormat.toCompactString(r.wallClock-r.currentdownloaded)+
                " " + "<- Now";
    }
}
