/*
 * Empty marker interface; PlatformApi extends it, so every platform implements it.
 */
package prirono.platform;

public interface AuthInfo {

}
