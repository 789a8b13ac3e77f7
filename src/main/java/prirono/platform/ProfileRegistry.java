/*
 * Holds the single PlatformApi, a JavaPlatform named "java" created at class load and never
 * replaced; the getters delegate to it.
 */
package prirono.platform;

public final class ProfileRegistry {

	private static PlatformApi instance = new JavaPlatform("java");

	public static PlatformApi getInstance() {
		return instance;
	}

	public static String getPlatformName() {
		return instance.getName();
	}

	public static OsInfo getOsInfo() {
		return instance.getOsInfo();
	}

}
