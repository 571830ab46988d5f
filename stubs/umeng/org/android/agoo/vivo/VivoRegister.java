// Stand-in for the Umeng vendor push channel registrar of vivo (a push service, served by no
// registry): registering records that the channel was asked for.
package org.android.agoo.vivo;

import android.content.Context;

public class VivoRegister {

	public static boolean registered;

	public static void register(Context context) {
		registered = true;
	}
}
