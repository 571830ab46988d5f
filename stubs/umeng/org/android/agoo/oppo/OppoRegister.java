// Stand-in for the Umeng vendor push channel registrar of oppo (a push service, served by no
// registry): registering records that the channel was asked for.
package org.android.agoo.oppo;

import android.content.Context;

public class OppoRegister {

	public static boolean registered;

	public static void register(Context context, String appKey, String appSecret) {
		registered = true;
	}
}
