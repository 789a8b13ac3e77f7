package prirono;

/**
 * Marker of the logging facade; all of {@link Log}'s members are static.
 */
public interface LogApi {
}
