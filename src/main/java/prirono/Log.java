package prirono;

/**
 * Log is the central point for logging.
 */
public final class Log implements LogApi {

    /**
     * Every static method delegates to this one backend. It is created once and its field is
     * final.
     */
    private static final LogHandler backend = new SimpleLogger();

    /**
     * Flushes the underlying system.
     */
    public static void flush() {
        backend.flush();
    }

    public static void log(Object obj, String method, int level, String module) {
        backend.log(obj, method, level, module);
    }

    /**
     * Record an object at the given level and subsystem.
     *
     * @param obj object to be logged
     * @param level severity
     */
    public static void recordWithLevel(Object obj, int level, String subsystem) {
        backend.log(obj, null, level, subsystem);
    }

    /**
     * Record an object at level 20 for the given subsystem.
     *
     * @param obj object to be logged
     */
    public static void info(Object obj, String subsystem) {
        backend.log(obj, null, 20, subsystem);
    }

    /**
     * Logs at level 5, or prints to stderr when no backend exists.
     */
    public static void errorFallback(Object obj, String method, String module) {
        // The backend field is final and initialised when the class loads, so this null check
        // applies only if logging happens while the class is still initialising.
        if (backend != null) {
            backend.log(obj, method, 5, module);
        } else {
            System.err.println("ERROR during init: " + method);
            System.err.println(obj);
        }
    }

    /**
     * Level bit 0x200 is set on raw records.
     */
    public static void recordRaw(Object m, String e,
            int level, String subsystem) {
        backend.log(m, e, level | 0x200, subsystem);
    }

    public static void applyConfig(LogConfig conf) {
        backend.applyConfig(conf);
    }

    public static void start(XmlApplication app) {
        backend.start(app);
    }
}
