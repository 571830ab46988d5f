// Stand-in for the Umeng vendor push channel registrar of xiaomi (a push service, served by no
// registry): registering records that the channel was asked for.
package org.android.agoo.xiaomi;

import android.content.Context;

public class MiPushRegistar {

	public static boolean registered;

	public static void register(Context context, String appId, String appKey) {
		registered = true;
	}
}
