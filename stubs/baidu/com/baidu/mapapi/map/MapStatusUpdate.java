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
		return new MapStatus(bounds.getCenter(), current.zoom, bounds);
	}
}
