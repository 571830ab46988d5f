// Stand-in for the Umeng vendor push channel registrar of mezu (a push service, served by no
// registry): registering records that the channel was asked for.
package org.android.agoo.mezu;

import android.content.Context;

public class MeizuRegister {

	public static boolean registered;

	public static void register(Context context, String appId, String appKey) {
		registered = true;
	}
}
