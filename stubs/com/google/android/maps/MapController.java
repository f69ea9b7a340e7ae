/*
 * Stand-in for Google's Maps add-on (com.google.android.maps), which no registry serves as a
 * working library: moves its MapView's centre and sets its zoom level.
 */
package com.google.android.maps;

public class MapController {
	private final MapView view;

	MapController(MapView view) {
		this.view = view;
	}

	public void setZoom(int zoom) {
		view.zoom = zoom;
		view.invalidate();
	}

	public void setCenter(GeoPoint center) {
		view.center = center;
		view.invalidate();
	}
}
