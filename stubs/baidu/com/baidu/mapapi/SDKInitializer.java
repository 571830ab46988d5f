// Stand-in for the Baidu map SDK (a renderer, served by no registry): the members this app calls,
// keeping what it is given so that it can be read back.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	private static Context context;

	public static void initialize(Context context) {
		SDKInitializer.context = context.getApplicationContext();
	}
}
