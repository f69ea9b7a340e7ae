package net.zalrilia.tmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.SystemClock;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

/**
 * Map overlay of the present position: the now_point image centred on it and, while showSpeed is
 * on, the speed in km/h between its last two positions.
 */
public class NowPoint extends Overlay {
	private Bitmap image;
	private double lat;
	private double lng;
	private long time;			// setLocationの時刻 (ms)
	private double speed = 0;	// km/h
	private boolean showSpeed = false;

	public NowPoint(Context context, double lat, double lng){
		image = BitmapFactory.decodeResource(context.getResources(), R.drawable.now_point);
		this.lat = lat;
		this.lng = lng;
		time = SystemClock.elapsedRealtime();
	}

	/**
	 * Moves to lat, lng (degrees). Metres per millisecond times 3600 give km/h: 100 m in
	 * 10000 ms is 36 km/h.
	 */
	public void setLocation(double lat, double lng){
		long now = SystemClock.elapsedRealtime();
		if(now > time){
			speed = Distance.calcDistHubeny(this.lat, this.lng, lat, lng) / (now - time) * 3600;
		}
		this.lat = lat;
		this.lng = lng;
		time = now;
	}

	public void setShowSpeed(boolean showSpeed){
		this.showSpeed = showSpeed;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow){
		super.draw(canvas, mapView, shadow);
		if(shadow == false){
			Point p = mapView.getProjection().toPixels(new GeoPoint((int)(lat * 1E6), (int)(lng * 1E6)), null);
			canvas.drawBitmap(image, p.x - image.getWidth() / 2, p.y - image.getHeight() / 2, null);
			if(showSpeed){
				Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
				paint.setTextSize(20);
				paint.setColor(Color.BLUE);
				canvas.drawText(Math.round(speed) + "km/h", p.x + image.getWidth() / 2, p.y, paint);
			}
		}
	}
}
