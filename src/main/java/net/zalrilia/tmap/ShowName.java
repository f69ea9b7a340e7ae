/*
 * Map overlay that draws a name in a translucent gray callout whose tip sits on a fixed point
 * given in millionths of a degree. Each draw projects the point to screen pixels, measures the
 * text and builds one path, which is filled and then outlined before the text is written inside
 * it.
 */
package net.zalrilia.tmap;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;

public class ShowName extends Overlay {
	private String name;
	private int lat;
	private int lng;
	
	public ShowName(String name, int lat, int lng){
		this.name = name;
		this.lat = lat;
		this.lng = lng;
	}
	
	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow)
	{
	    super.draw(canvas, mapView, shadow);

	    Projection projection = mapView.getProjection();

	    GeoPoint geo = new GeoPoint(lat ,lng);
	    	    
	    
	    Point p = new Point();
	    projection.toPixels(geo, p);
	    
	    Paint paint = new Paint();
	    paint.setAntiAlias(true);
	    paint.setStyle( Paint.Style.FILL );
	    paint.setTextSize(16);
	    
	    paint.setStrokeWidth(1);
	    
	    float[] widths = new float[name.length()];
	    paint.setTextSize(16);
	    paint.getTextWidths(name,widths);
	    // Adding a float to the int sum drops the fraction at each step; the 6 extra pixels pad
	    // the box around the text.
	    int strLen=0;
	    for(int i=0; i< widths.length; i++){
	    	strLen += widths[i];
	    }
	    strLen += 6;
	    paint.setColor(Color.GRAY);
	    paint.setAntiAlias(true);
	    paint.setStyle(Paint.Style.FILL);
	    paint.setAlpha(100);
	    
	    Path path = new Path();
	    // The tip is at the point and the box runs from 25 to 5 pixels above it with chamfered
	    // corners; e.g. strLen 60 puts the right edge at x+55.
	    path.moveTo(p.x, p.y); 
		path.lineTo(p.x-5, p.y-5);
		path.lineTo(p.x-5, p.y-22);
		path.lineTo(p.x-2, p.y-25);
		path.lineTo(p.x-8+strLen, p.y-25);
		path.lineTo(p.x-5+strLen, p.y-22);
		path.lineTo(p.x-5+strLen, p.y-8);
		path.lineTo(p.x-8+strLen, p.y-5);
		path.lineTo(p.x+5, p.y-5);
	    //始点に戻す
		path.lineTo(p.x, p.y);

		//図形をCanvas上に描画
		canvas.drawPath(path, paint);
		
		//線を描画
		paint.setColor(Color.BLACK);
		paint.setAlpha(255);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		canvas.drawPath(path, paint);
		
		//文字列を描画
		paint.setColor(Color.GREEN);
		paint.setStyle(Paint.Style.FILL);
	    // A baseline 9 pixels above the tip keeps the 16-pixel text inside the box.
	    canvas.drawText(name, p.x-1, p.y-9, paint);
	    
	}

}
