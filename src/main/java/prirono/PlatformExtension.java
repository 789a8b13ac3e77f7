package prirono;

/**
 * The platform as the time source of an application runtime.
 */
public interface PlatformExtension extends TimeSource {
}
