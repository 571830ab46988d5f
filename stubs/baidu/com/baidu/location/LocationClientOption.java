// Stand-in for the Baidu location SDK (a device, served by no registry): hands on the fixes of
// Android's LocationManager.
package com.baidu.location;

public class LocationClientOption {

	boolean openGps;

	String coorType;

	int scanSpan;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
