package prirono;

/**
 * The platform as the resource store of an application runtime.
 */
public interface PlatformFeature extends ResourceStore {
}
