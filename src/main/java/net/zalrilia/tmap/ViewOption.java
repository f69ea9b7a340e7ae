/*
 * Title bar view that paints yellow slanted stripes across its width, a black band centered behind
 * the option string, two inward-pointing triangles beside the string, and fading edge lines at top
 * and bottom. onSizeChanged keeps the size that onDraw uses. showFlg switches the text and
 * triangles from red to white, but changing it does not repaint by itself.
 */
package net.zalrilia.tmap;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.view.View;

public class ViewOption extends View {
	public boolean showFlg = false;
	int w=0,h=0;
	int x=0, y=0, xSpan=20;
	int strLength = 0, left=0, right=0;
	Path path;
	Paint pLine, pLine2, pLine3, pStr, pStr2;
	private Context _context;
	
	public ViewOption(Context context) {
		super(context);
		_context = context;
		
		pLine = new Paint();
	    pLine.setAntiAlias(true);
	    pLine.setColor(Color.YELLOW);
	    pLine.setStyle(Paint.Style.FILL);
	    
	    pLine2 = new Paint();
	    pLine2.setAntiAlias(true);
	    pLine2.setColor(Color.BLACK);
	    pLine2.setStyle(Paint.Style.FILL);
	    
	    pLine3 = new Paint();
	    pLine3.setAntiAlias(true);
	    pLine3.setColor(Color.BLACK);
	    pLine3.setStyle(Paint.Style.FILL);
	    
	    pStr = new Paint();
	    pStr.setAntiAlias(true);
	    pStr.setColor(Color.RED);
	    pStr.setStyle( Paint.Style.FILL );
	    pStr.setTextSize(20);
	    pStr.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

	    pStr2 = new Paint();
	    pStr2.setAntiAlias(true);
	    pStr2.setColor(Color.WHITE);
	    pStr2.setStyle( Paint.Style.FILL );
	    pStr2.setTextSize(20);
	    pStr2.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
	    
	}
	
    @Override
    protected void onDraw(Canvas canvas) {    	
		//タイトル表示
    	if(w == 0 && h== 0){
			// If no size has arrived through onSizeChanged yet, the current layout size is read
			// instead.
			w = getWidth();
			h = getHeight();
		}
		
		x=0;
		y=0;
		// The step is reset to 30 on every draw. Each stripe is a parallelogram 15 wide leaning
		// from its top at x to its bottom at x-15, and running to w+30 covers the right edge.
		xSpan=30;
		int span = xSpan/2;
		
		while(x <= w+xSpan){
			path = new Path();
			path.moveTo(x, y);
			path.lineTo(x+span, y);
			path.lineTo(x, h);
			path.lineTo(x-span, h);
			path.lineTo(x, y);
			canvas.drawPath(path, pLine);
			x+= xSpan;
		}
	    
		//対象文字列
		String str = _context.getString(R.string.option);
		
		float[] widths = new float[str.length()];
		pStr.getTextWidths(str,widths);
		strLength=0;
	    for(int i=0; i< widths.length; i++){
	    	strLength += widths[i];
	    }
		
	    // The band spans the text width plus 30 on each side, e.g. w 480 and text 100 give 160 to
	    // 320, with the text starting at 190.
	    left = (w - strLength) / 2 - 30;
	    right = (w + strLength) /2 +30;
	    
		//帯描画
		canvas.drawRect(left, 0, right, h, pLine2);

		//矢印部分（三角形）描画		
		Paint p = pStr;
		if(showFlg) p = pStr2;
		
		path = new Path();
		// The right triangle's apex at right-25 points left and the left one's at left+25 points
		// right, so both face the text.
		path.moveTo(right-15, 10);
		path.lineTo(right-15, h-10);
		path.lineTo(right-25,h/2);
		path.lineTo(right-15, 10);
		canvas.drawPath(path, p);

		path = new Path();
		path.moveTo(left+15, 10);
		path.lineTo(left+15, h-10);
		path.lineTo(left+25,h/2);
		path.lineTo(left+15, 10);
		canvas.drawPath(path, p);

		canvas.drawText(str, (w-strLength)/2,h-8,p);
		
		//枠線を描画
		pLine3.setAlpha(100);
		// Four rows on each edge fade from alpha 100 to 25 moving inward.
		canvas.drawLine(0, 0, w, 0, pLine3);
		canvas.drawLine(0, h, w, h, pLine3);
		
		pLine3.setAlpha(75);
		canvas.drawLine(0, 1, w, 1, pLine3);
		canvas.drawLine(0, h-1, w, h-1, pLine3);
		
		pLine3.setAlpha(50);
		canvas.drawLine(0, 2, w, 2, pLine3);
		canvas.drawLine(0, h-2, w, h-2, pLine3);
		
		pLine3.setAlpha(25);
		canvas.drawLine(0, 3, w, 3, pLine3);
		canvas.drawLine(0, h-3, w, h-3, pLine3);
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh){
    	this.w= w;
    	this.h = h;
    }
    
    
    
}
