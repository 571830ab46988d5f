// Stand-in for the Baidu map SDK (a renderer, served by no registry): the members this app calls,
// keeping what it is given so that it can be read back.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatus {

	public final LatLng target;

	public final float zoom;

	public final float overlook;

	public final float rotate;

	public final LatLngBounds bound;

	/** Without given bounds, the visible region is the one around the target at this zoom. */
	MapStatus(LatLng target, float zoom, LatLngBounds bound) {
		this.target = target;
		this.zoom = zoom;
		// Always 0 here, while the SDK reports the map's tilt and rotation.
		this.overlook = 0;
		this.rotate = 0;
		if (bound == null && target != null) {
			double half = 180 / Math.pow(2, zoom);
			bound = new LatLngBounds(new LatLng(target.latitude + half / 2, target.longitude + half),
					new LatLng(target.latitude - half / 2, target.longitude - half));
		}
		this.bound = bound;
	}

	public static final class Builder {

		private LatLng target;

		private float zoom = 12;

		public Builder target(LatLng target) {
			this.target = target;
			return this;
		}

		public Builder zoom(float zoom) {
			this.zoom = zoom;
			return this;
		}

		public MapStatus build() {
			return new MapStatus(target, zoom, null);
		}
	}
}
