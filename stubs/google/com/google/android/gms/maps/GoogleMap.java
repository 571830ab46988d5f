// Stand-in for Google Maps (play-services-maps needs Google Play services to draw): the members
// this app calls, keeping what the map is given so that it can be read back.
package com.google.android.gms.maps;

import android.location.Location;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

	public static final int MAP_TYPE_NORMAL = 1;

	public static final int MAP_TYPE_SATELLITE = 2;

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnMyLocationChangeListener {
		void onMyLocationChange(Location location);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	private final UiSettings uiSettings = new UiSettings();

	public final List<Marker> markers = new ArrayList<Marker>();

	public final List<Polyline> polylines = new ArrayList<Polyline>();

	private CameraPosition camera = new CameraPosition(null, 2);

	public int mapType = MAP_TYPE_NORMAL;

	public boolean myLocationEnabled;

	public InfoWindowAdapter infoWindowAdapter;

	public OnMarkerClickListener markerClickListener;

	public OnInfoWindowClickListener infoWindowClickListener;

	public OnMyLocationChangeListener myLocationChangeListener;

	private OnCameraChangeListener cameraChangeListener;

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	/** Moves the camera and tells the camera listener, as a map does after a move. */
	public void moveCamera(CameraUpdate update) {
		// Only the target and zoom are read, so an update built from bounds keeps the old zoom and
		// centres on the bounds, where a real map zooms to fit them.
		camera = new CameraPosition(update.target, update.zoom != null ? update.zoom : camera.zoom);
		if (cameraChangeListener != null) {
			cameraChangeListener.onCameraChange(camera);
		}
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options, markers);
		markers.add(marker);
		return marker;
	}

	public Polyline addPolyline(PolylineOptions options) {
		Polyline polyline = new Polyline(options);
		polylines.add(polyline);
		return polyline;
	}

	public void setMapType(int mapType) {
		this.mapType = mapType;
	}

	/**
	 * Only the flag is kept: a real map throws SecurityException without location permission, and
	 * this stub never calls the my-location listener.
	 */
	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
		myLocationChangeListener = listener;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraChangeListener = listener;
	}
}
