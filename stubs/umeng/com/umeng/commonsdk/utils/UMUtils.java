// Stand-in for the Umeng push SDK (a push service; the served 6.0.1 lacks this API): the members
// this app calls.
package com.umeng.commonsdk.utils;

import android.app.Application;
import android.content.Context;

public class UMUtils {

	/** True in the process named after the package (the app's main process). */
	public static boolean isMainProgress(Context context) {
		String process = Application.getProcessName();
		return process == null || process.equals(context.getPackageName());
	}
}
