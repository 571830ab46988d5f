// Stand-in for the Baidu panorama SDK (a renderer, served by no registry): the members this app
// calls.
package com.baidu.lbsapi;

public interface MKGeneralListener {

	void onGetPermissionState(int error);
}
