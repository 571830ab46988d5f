// Stand-in for the Umeng push SDK (a push service; the served 6.0.1 lacks this API): the members
// this app calls.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

	static boolean logEnabled;

	private static String appKey;

	public static void setLogEnabled(boolean enabled) {
		logEnabled = enabled;
	}

	public static void preInit(Context context, String appKey, String channel) {
		UMConfigure.appKey = appKey;
	}

	/** The key must be the one given to preInit. */
	public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
		if (appKey == null || !appKey.equals(UMConfigure.appKey)) {
			throw new IllegalStateException("UMConfigure.init needs preInit with the same app key");
		}
		initialized = true;
	}

	public static boolean isInit() {
		return initialized;
	}

	private static boolean initialized;
}
