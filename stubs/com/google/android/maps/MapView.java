/*
 * Stand-in for Google's Maps add-on (com.google.android.maps), which no registry serves as a
 * working library: keeps the map's centre and zoom and draws its overlays, the shadow pass then
 * the plain pass, over a plain background. No map tiles are drawn.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
	GeoPoint center = new GeoPoint(0, 0);
	int zoom = 1;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public Projection getProjection() {
		return new Projection(this);
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public void setBuiltInZoomControls(boolean on) {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(232, 228, 216));
		for (Overlay overlay : overlays) {
			overlay.draw(canvas, this, true);
		}
		for (Overlay overlay : overlays) {
			overlay.draw(canvas, this, false);
		}
	}
}
