/*
 * Empty marker interface, implemented by DalvikSession.
 */
package prirono.platform.android.dalvik;

public interface DalvikMarker {

}
