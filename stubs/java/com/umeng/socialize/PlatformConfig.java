// Stand-in for the Umeng share SDK's platform keys (outside code): there is nothing to register here.
package com.umeng.socialize;

public class PlatformConfig {
	public static void setWeixin(String appId, String appSecret) {
	}

	public static void setQQZone(String appId, String appKey) {
	}
}
