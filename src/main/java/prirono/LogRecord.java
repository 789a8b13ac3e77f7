package prirono;

/**
 * A single log entry with its level, texts and payload.
 */
public final class LogRecord implements SizedValue {
	/**
	 * Adjusted time at the moment of creation. 
	 */
	public final long time;
	
	final long timestamp;
	/**
	 * synced holds the clock's isSynced() at creation.
	 */
	private final boolean synced;
	/**
	 *  The payload, "(null)" if none was given.
	 */
	public final Object payload;

	/**
	 * Null texts become empty, so toString never shows "null" for them. details is not normalized
	 * and may stay null.
	 */
	private static String nonNull(String in) {
		return in==null?"":in;
	}
	

	/**
	 * Every log record reports code 3.
	 */
	public short getCode(){return 3;}
	public final String source;

	// Textual information.
	public final String category;
	public final String tag;
	public final String message;
	public String text=null;


	/** The payload if it is a Throwable, otherwise null unless set later. */
	public Throwable cause=null;
	
	public final int level;
	public final String details;
	
	/**
	 * Constructs a new log entry.
	 * @param timeSeen an adjusted time supplied by the logger.
	 * @param c Category
	 * @param msg Message
	 * @param pl A payload.
	 * @param tg A tag.
	 * @param t A description of the source.
	 * @param level The log level.
	 * @param description Extra details, may be null.
	 */
	public LogRecord(OctoClock src,long timeSeen,String c, String msg, Object pl,String tg, String t,int level, String description) {
		// timestamp comes from the clock, while time is the value the logger passed in.
		this.timestamp = src.getTime();
		this.synced=src.isSynced();
		this.time=timeSeen;
		this.category=nonNull(c); this.message=nonNull(msg); 
		payload=pl==null?"(null)":pl; this.tag=nonNull(tg);
		this.source=nonNull(t);
		this.level = level;
		this.details=description;
		
			// Tests pl, not payload, so a null payload leaves cause unset.
			if (pl instanceof Throwable) cause=(Throwable)pl;
	}
	/**
	 * Constructs a log entry without details.
	 */
	public LogRecord(OctoClock src,long time,String c, String msg, Object pl,String tg, String t,int level) {
		this(src,time,c,msg,pl,tg,t,level,null);
	}
	
	/**
	 * Returns the text if set, otherwise the stack trace of the payload or the cause, otherwise an empty string.
	 */
	public String describe() {
		return text!= null ?
		text: payload instanceof Throwable ?
		SystemClock.stackTraceString((Throwable)payload): cause != null? SystemClock.stackTraceString(cause): "";
	}
	
	/** Returns the time, level, category, message, tag, source and payload, followed by the description. */
	@Override
	public String toString() {
		return "Entry="+time+","+LogHeader.levelName(level)+","+category+","+message+","+tag+","+source+","+payload+"\n"+describe();
		}

	public int getSize() {
		return this.level;
	}}
