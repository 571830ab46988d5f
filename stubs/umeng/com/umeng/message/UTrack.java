// Stand-in for the Umeng push SDK (a push service; the served 6.0.1 lacks this API): the members
// this app calls.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

import java.util.ArrayList;
import java.util.List;

public class UTrack {

	private static UTrack instance;

	/** The messages reported as clicked, in order. */
	public final List<UMessage> clicked = new ArrayList<UMessage>();

	public static synchronized UTrack getInstance(Context context) {
		if (instance == null) {
			instance = new UTrack();
		}
		return instance;
	}

	/**
	 * Only recorded here; the SDK reports the click to its servers.
	 */
	public void trackMsgClick(UMessage msg) {
		clicked.add(msg);
	}
}
