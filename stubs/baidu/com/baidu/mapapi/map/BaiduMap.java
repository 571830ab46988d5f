// Stand-in for the Baidu map SDK (a renderer, served by no registry): the members this app calls,
// keeping what it is given so that it can be read back.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public final class BaiduMap {

	public static final int MAP_TYPE_NORMAL = 1;

	public static final int MAP_TYPE_SATELLITE = 2;

	public interface OnMapStatusChangeListener {

		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChangeStart(MapStatus status, int reason);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	final List<Overlay> overlays = new ArrayList<Overlay>();

	private MapStatus status = new MapStatus(new com.baidu.mapapi.model.LatLng(0, 0), 12, null);

	public OnMapStatusChangeListener listener;

	public int mapType = MAP_TYPE_NORMAL;

	public boolean trafficEnabled;

	public boolean myLocationEnabled;

	public MyLocationData myLocationData;

	/** Applies the update. The listener hears only changes that the user makes on the map. */
	public void setMapStatus(MapStatusUpdate update) {
		status = update.applyTo(status);
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public float getMaxZoomLevel() {
		return 21;
	}

	public float getMinZoomLevel() {
		return 4;
	}

	public void setMapType(int mapType) {
		this.mapType = mapType;
	}

	public void setTrafficEnabled(boolean enabled) {
		trafficEnabled = enabled;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = new Overlay(this, options);
		overlays.add(overlay);
		return overlay;
	}

	public List<Overlay> getOverlays() {
		return new ArrayList<Overlay>(overlays);
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		this.listener = listener;
	}
}
