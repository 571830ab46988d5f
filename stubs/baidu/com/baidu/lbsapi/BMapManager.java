// Stand-in for the Baidu panorama SDK (a renderer, served by no registry): the members this app
// calls.
// With no key server to ask, init grants the permission (state 0).
package com.baidu.lbsapi;

import android.content.Context;

public class BMapManager {

	public BMapManager(Context context) {
	}

	public boolean init(MKGeneralListener listener) {
		listener.onGetPermissionState(0);
		return true;
	}
}
