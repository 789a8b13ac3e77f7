package prirono;

/**
 * Description of the host a platform runs on.
 */
public interface HostInfo {
}
