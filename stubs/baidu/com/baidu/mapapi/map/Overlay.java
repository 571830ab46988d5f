// Stand-in for the Baidu map SDK (a renderer, served by no registry): the members this app calls,
// keeping what it is given so that it can be read back.
package com.baidu.mapapi.map;

/** An overlay on a BaiduMap, made from its options; remove() takes it off the map. */
public final class Overlay {

	public final OverlayOptions options;

	private final BaiduMap map;

	Overlay(BaiduMap map, OverlayOptions options) {
		this.map = map;
		this.options = options;
	}

	public void remove() {
		map.overlays.remove(this);
	}
}
