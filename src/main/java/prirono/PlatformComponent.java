package prirono;

/**
 * The platform as the codec set of an application runtime.
 */
public interface PlatformComponent extends MarkerInterfaceB {
}
