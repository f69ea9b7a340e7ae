/*
 * Hexagonal on/off indicator view painted green when on and gray when off; on and off set the flag
 * and invalidate so that onDraw repaints with the new color.
 */
package net.zalrilia.tmap;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

public class ViewOnOff extends View{
	int width = 0;
	int height = 0;
	boolean flg = false;
	Context _context;
	
	public ViewOnOff(Context context) {
		super(context);
		_context = context;
	}
	
	@Override
	public void onDraw(Canvas canvas){
		width = getWidth();
		height = getHeight();
		int half = height / 2;
		// Vertices sit at quarter widths and half height, e.g. 100 by 40 gives (25,0), (75,0),
		// (100,20), (75,40), (25,40), (0,20).
		int wSpan = width/4;
		
		Path path = new Path();
		path.moveTo(wSpan, 0);
		path.lineTo(3*wSpan, 0);
		path.lineTo(4*wSpan, half);
		path.lineTo(3*wSpan, height);
		path.lineTo(wSpan, height);
		path.lineTo(0, half);
		path.lineTo(wSpan, 0);

		Paint paint = new Paint();
	    paint.setAntiAlias(true);
	    paint.setColor(flg ? Color.GREEN : Color.GRAY);
	    paint.setStyle(Paint.Style.FILL);
	    canvas.drawPath(path, paint);
	}
	
	
	public boolean isOn(){
		return flg;
	}
	
	public void off(){
		flg = false;
		this.invalidate();
	}
	
	public void on(){
		flg = true;
		this.invalidate();
	}
	
}
