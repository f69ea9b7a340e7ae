/*
 * Stand-in for Google's Maps add-on (com.google.android.maps), which no registry serves as a
 * working library: a layer that a MapView draws over the map.
 */
package com.google.android.maps;

import android.graphics.Canvas;

public abstract class Overlay {
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}
}
