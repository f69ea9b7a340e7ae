/*
 * Stand-in for Google's Maps add-on (com.google.android.maps), which no registry serves as a
 * working library: Web Mercator between positions and the view's pixels, with 256-pixel tiles
 * at the view's zoom level and the map centre at the view's centre.
 */
package com.google.android.maps;

import android.graphics.Point;

public class Projection {
	private final MapView view;
	private final double size;

	Projection(MapView view) {
		this.view = view;
		this.size = 256.0 * Math.pow(2, view.zoom);
	}

	public Point toPixels(GeoPoint in, Point out) {
		if (out == null) {
			out = new Point();
		}
		GeoPoint center = view.center;
		out.x = (int) Math.round(x(in) - x(center)) + view.getWidth() / 2;
		out.y = (int) Math.round(y(in) - y(center)) + view.getHeight() / 2;
		return out;
	}

	public GeoPoint fromPixels(int px, int py) {
		double wx = x(view.center) + px - view.getWidth() / 2;
		double wy = y(view.center) + py - view.getHeight() / 2;
		double lng = wx / size * 360.0 - 180.0;
		double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / size))));
		return new GeoPoint((int) Math.round(lat * 1E6), (int) Math.round(lng * 1E6));
	}

	private double x(GeoPoint p) {
		return (p.getLongitudeE6() / 1E6 + 180.0) / 360.0 * size;
	}

	private double y(GeoPoint p) {
		double sin = Math.sin(Math.toRadians(p.getLatitudeE6() / 1E6));
		return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
	}
}
