// Stand-in for Google Maps (play-services-maps needs Google Play services to draw): the members
// this app calls, keeping what the map is given so that it can be read back.
package com.google.android.gms.maps;

public final class UiSettings {

	public boolean myLocationButtonEnabled = true;

	public boolean scrollGesturesEnabled = true;

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}

	public void setScrollGesturesEnabled(boolean enabled) {
		scrollGesturesEnabled = enabled;
	}
}
