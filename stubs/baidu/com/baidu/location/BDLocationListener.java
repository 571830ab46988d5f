// Stand-in for the Baidu location SDK (a device, served by no registry): hands on the fixes of
// Android's LocationManager.
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
