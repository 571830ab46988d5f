// Stand-in for Google Maps (play-services-maps needs Google Play services to draw): the members
// this app calls, keeping what the map is given so that it can be read back.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/** A camera move: to a point (keeping the zoom when zoom is null) or to show bounds. */
public final class CameraUpdate {

	final LatLng target;

	final Float zoom;

	final LatLngBounds bounds;

	CameraUpdate(LatLng target, Float zoom, LatLngBounds bounds) {
		this.target = target;
		this.zoom = zoom;
		this.bounds = bounds;
	}
}
