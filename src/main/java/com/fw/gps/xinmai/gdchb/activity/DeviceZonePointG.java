/*
 * The geofence editor with the Google layout and the "Google" map type. Recentring moves the map
 * fragment's camera to the given point.
 */
package com.fw.gps.xinmai.gdchb.activity;

import com.fw.gps.xinmai.gdchb.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

/**
 * The geofence editor on the Google map.
 */
public class DeviceZonePointG extends DeviceZonePoint {

	@Override
	protected int layout() {
		return R.layout.device_zone_point_g;
	}

	@Override
	protected String mapType() {
		return "Google";
	}

	@Override
	protected void showCentre(double lat, double lng) {
		((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap()
				.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 15));
	}
}
