// Stand-in for Google Maps (play-services-maps needs Google Play services to draw): the members
// this app calls, keeping what the map is given so that it can be read back.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

	public static CameraUpdate newLatLng(LatLng target) {
		return new CameraUpdate(target, null, null);
	}

	public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
		return new CameraUpdate(target, zoom, null);
	}

	public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
		// Padding is ignored and zoom kept; Google Maps zooms to fit.
		return new CameraUpdate(bounds.getCenter(), null, bounds);
	}
}
