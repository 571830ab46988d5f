// Stand-in for the Baidu map SDK (a renderer, served by no registry): the members this app calls,
// keeping what it is given so that it can be read back.
package com.baidu.mapapi.map;

import android.view.ViewGroup;

import com.baidu.mapapi.model.LatLng;

/** Where a child view of a MapView stands: at a map position (mapMode) or at a screen point. */
public final class MapViewLayoutParams extends ViewGroup.LayoutParams {

	public enum ELayoutMode { mapMode, absoluteMode }

	public final LatLng position;

	public final int alignX;

	public final int alignY;

	public final int yOffset;

	public final ELayoutMode layoutMode;

	MapViewLayoutParams(Builder b) {
		super(b.width, b.height);
		position = b.position;
		alignX = b.alignX;
		alignY = b.alignY;
		yOffset = b.yOffset;
		layoutMode = b.layoutMode;
	}

	public static final class Builder {

		private LatLng position;

		private int alignX = 4, alignY = 16, yOffset;

		private int width = WRAP_CONTENT, height = WRAP_CONTENT;

		private ELayoutMode layoutMode = ELayoutMode.absoluteMode;

		public Builder position(LatLng position) {
			this.position = position;
			return this;
		}

		public Builder align(int alignX, int alignY) {
			this.alignX = alignX;
			this.alignY = alignY;
			return this;
		}

		public Builder yOffset(int yOffset) {
			this.yOffset = yOffset;
			return this;
		}

		public Builder width(int width) {
			this.width = width;
			return this;
		}

		public Builder layoutMode(ELayoutMode layoutMode) {
			this.layoutMode = layoutMode;
			return this;
		}

		public MapViewLayoutParams build() {
			return new MapViewLayoutParams(this);
		}
	}
}
