// Stand-in for Google Maps (play-services-maps needs Google Play services to draw): the members
// this app calls, keeping what the map is given so that it can be read back.
package com.google.android.gms.maps.model;

public final class Marker {

	private LatLng position;

	private String title;

	private String snippet;

	private BitmapDescriptor icon;

	private boolean visible = true;

	private boolean infoWindowShown;

	private final java.util.List<Marker> onMap;

	public Marker(MarkerOptions options, java.util.List<Marker> onMap) {
		position = options.position;
		title = options.title;
		icon = options.icon;
		this.onMap = onMap;
	}

	/** Takes the marker off its map. */
	public void remove() {
		onMap.remove(this);
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSnippet() {
		return snippet;
	}

	public void setSnippet(String snippet) {
		this.snippet = snippet;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	public void setIcon(BitmapDescriptor icon) {
		this.icon = icon;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isInfoWindowShown() {
		return infoWindowShown;
	}

	/**
	 * Does not hide other markers' windows, as Google Maps does.
	 */
	public void showInfoWindow() {
		infoWindowShown = true;
	}

	public void hideInfoWindow() {
		infoWindowShown = false;
	}
}
