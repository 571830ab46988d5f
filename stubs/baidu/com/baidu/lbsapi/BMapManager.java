// Stand-in for the Baidu panorama SDK (a renderer, served by no registry): the members this app
// calls.
// The permission answer comes from the vendor's key server, a licence check: this stand-in always
// refuses it (a non-zero state), and the manager itself starts.
package com.baidu.lbsapi;

import android.content.Context;

public class BMapManager {

	public BMapManager(Context context) {
	}

	/** The error state of a key the server does not accept. */
	static final int KEY_REFUSED = 300;

	public boolean init(MKGeneralListener listener) {
		listener.onGetPermissionState(KEY_REFUSED);
		return true;
	}
}
