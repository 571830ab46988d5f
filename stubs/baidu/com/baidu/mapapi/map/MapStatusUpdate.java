// Stand-in for the Baidu map SDK (a renderer, served by no registry): the members this app calls,
// keeping what it is given so that it can be read back.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLngBounds;

/** One change of the map status: a new status, a zoom level or bounds to show. */
public final class MapStatusUpdate {

	final MapStatus status;

	final Float zoom;

	final LatLngBounds bounds;

	MapStatusUpdate(MapStatus status, Float zoom, LatLngBounds bounds) {
		this.status = status;
		this.zoom = zoom;
		this.bounds = bounds;
	}

	MapStatus applyTo(MapStatus current) {
		if (status != null) {
			return new MapStatus(status.target != null ? status.target : current.target, status.zoom, null);
		}
		if (zoom != null) {
			return new MapStatus(current.target, zoom, null);
		}
		if (bounds.northeast == null) {
			return current;
		}
		return new MapStatus(bounds.getCenter(), fittingZoom(bounds), bounds);
	}

	/** The zoom at which the bounds fill about 256 pixels (one Web Mercator tile), at most 18. */
	private static float fittingZoom(LatLngBounds bounds) {
		double lngSpan = Math.abs(bounds.northeast.longitude - bounds.southwest.longitude);
		double latSpan = Math.abs(mercator(bounds.northeast.latitude) - mercator(bounds.southwest.latitude)) * 360;
		double span = Math.max(Math.max(lngSpan, latSpan), 1e-6);
		return (float) Math.max(3, Math.min(18, Math.floor(Math.log(360 / span) / Math.log(2))));
	}

	/** A latitude's Web Mercator y, as a fraction of the world's height (0 at the equator). */
	static double mercator(double latitude) {
		double sin = Math.sin(Math.toRadians(latitude));
		return Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}
}
