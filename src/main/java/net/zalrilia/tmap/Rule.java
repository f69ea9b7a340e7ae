/*
 * Draws a fixed instrument layer over a Google map on each non-shadow pass: a crosshair, three
 * range rings, a header bar, a rotating pointer and range labels. It converts the distance across
 * the top edge into a per-pixel scale so that the rings match ground distances. The ring radius
 * comes from tMap.rule_r, and the pointer angle comes from tMap.sensorValues[0]. A centred warning
 * banner is added when setAlert has turned the alert on, using the text stored by setAlertMsg.
 * Both setters only store values, so a change shows on the next draw.
 */
package net.zalrilia.tmap;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;

/**
 * 東西南北、スケール等をMapViewに書き込む
 */
public class Rule extends Overlay {
	/**
	 * The three ring colors are reused for the matching radius labels, so each label's color
	 * identifies its circle.
	 */
	private final int COLOR_ROYALBLUE = Color.rgb(65, 105, 225);
	private final int COLOR_ORANGERED = Color.rgb(255, 69, 0);
	private final int COLOR_GOLD = Color.rgb(255, 215, 0);

	/**
	 * _alert and _alpha are set together by setAlert and read only in draw, and the alpha is
	 * applied to the title paint only.
	 */
	private boolean _alert = false;				// true:point接近のalert処理
	private int _alpha = 255;					// 透過率
	private String _alertTitle = "";		// 接近時表示文字

	private String _alertMsg = "";				// 接近時表示文字
	/**
	 * pAlert draws the title and is resized during every alert draw, while pAlert2 draws the
	 * message at a fixed size.
	 */
	private Paint pAlert, pAlert2;
	private Paint pAlertBack;				// 接近時タイトル表示用

	/**
	 * Rebuilt on each draw while the alert is on, so its shape follows the current title height
	 * and map size.
	 */
	private Path alertPath;

	/**
	 * The arrow outline is in units of the pointer size: the tip (0,-1) points up because screen y
	 * grows downward, two back corners sit at (±0.5, 0.5) and a notch sits at (0, 0.2), and the
	 * first point is repeated last to close the outline.
	 */
	final float[][] BASE_AZIMUTH = new float[][] {   // ポインタ用
		{0, -1.0f},
		{0.5f, 0.5f},
		{0, 0.2f},
		{-0.5f, 0.5f},
		{0, -1.0f}
	};

	/**
	 * Scratch buffer with the same shape as BASE_AZIMUTH, overwritten on every draw with the
	 * rotated and scaled points.
	 */
	float[][] azimuth = new float[BASE_AZIMUTH.length][BASE_AZIMUTH[0].length];

	/**
	 * Alert text is red on a black banner (pAlertBack); pAlert2 text is 20 px bold.
	 */
	public Rule(int screenWidth, int screenHeight) {
		super();

		_alert = false;
		pAlert = new Paint();
		pAlert.setAntiAlias(true);
		pAlert.setStyle(Paint.Style.FILL);
		pAlert.setColor(Color.RED);

		pAlert2 = new Paint();
		pAlert2.setAntiAlias(true);
		pAlert2.setStyle(Paint.Style.FILL);
		pAlert2.setColor(Color.RED);
		pAlert2.setTextSize(20);
		pAlert2.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

		pAlertBack = new Paint();
		pAlertBack.setAntiAlias(true);
		pAlertBack.setStyle(Paint.Style.FILL);
		pAlertBack.setColor(Color.BLACK);
	}

	/**
	 * The title is black on a dark red banner, and pAlert2 gets no text size here, so the message
	 * uses Paint's default size.
	 */
	public Rule() {
		super();

		_alert = false;
		pAlert = new Paint();
		pAlert.setAntiAlias(true);
		pAlert.setStyle(Paint.Style.FILL);
		pAlert.setColor(Color.BLACK);

		pAlert2 = new Paint();
		pAlert2.setAntiAlias(true);
		pAlert2.setStyle(Paint.Style.FILL);
		pAlert2.setColor(Color.BLACK);
		pAlert2.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

		pAlertBack = new Paint();
		pAlertBack.setAntiAlias(true);
		pAlertBack.setStyle(Paint.Style.FILL);
		pAlertBack.setColor(Color.rgb(200, 0, 0));

		alertPath = null;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		super.draw(canvas, mapView, shadow);

		// All drawing happens on the non-shadow pass only, so the layer is painted once per frame
		// instead of twice.
		if (shadow == false) {
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setStyle(Paint.Style.STROKE);
			paint.setAntiAlias(true);
			paint.setStrokeWidth(0.3f);
			paint.setColor(Color.BLACK);

			Projection projection = mapView.getProjection();

			int w = mapView.getWidth();
			int h = mapView.getHeight();

			// The top-left and top-right pixels are mapped back to coordinates so that the ground
			// distance across the full width can be measured.
			GeoPoint g1 = projection.fromPixels(0, 0);
			GeoPoint g2 = projection.fromPixels(w, 0);

			double x1 = g1.getLatitudeE6()/1000000.0;
			double y1 = g1.getLongitudeE6()/1000000.0;
			double x2 = g2.getLatitudeE6()/1000000.0;
			double y2 = g2.getLongitudeE6()/1000000.0;
			double dist = Distance.calcDistHubeny(x1, y1, x2, y2);
			// lPP is ground distance per pixel, and the ring radius is round(rule_r / lPP); for
			// example a distance of 2400 over w = 480 gives lPP 5, so rule_r 500 gives rings of
			// 100, 200 and 300 px.
			double lPP =  dist / w;

			// rule_m 範囲内に収まるpix数
			float r = (float)Math.round(tMap.rule_r / lPP);

			//画面の中心座標
			int center_x = w/2;
			int center_y = h/2;

			// 横ライン
			canvas.drawLine(0, center_y, w, center_y, paint);
			// 縦ライン
			canvas.drawLine(center_x, 0, center_x, h, paint);

			// 円の描画
			paint.setAntiAlias(true);
			paint.setStrokeWidth(1.0f);
			paint.setColor(Color.RED);
			canvas.drawCircle(center_x, center_y, r, paint);

			paint.setColor(COLOR_GOLD);
			paint.setStrokeWidth(1.5f);
			canvas.drawCircle(center_x, center_y, r*2, paint);
			paint.setStrokeWidth(1.0f);
			paint.setColor(COLOR_ROYALBLUE);
			canvas.drawCircle(center_x, center_y, r*3, paint);

			GeoPoint center = mapView.getMapCenter();
			String drawText = "";

			// E6 values are microdegrees, so dividing by 1E6 gives degrees; for example 35500000
			// becomes 35.5.
			drawText = "Lat:" + center.getLatitudeE6() / 1E6 + "°" + "  Lng:" + center.getLongitudeE6() / 1E6 + "°";

			float[] widths = new float[drawText.length()];
			int widthSum = 0;
			paint.setTextSize(16);
			paint.getTextWidths(drawText, widths);

			// Compound assignment to an int drops each fraction, so the sum can be a few pixels
			// short. The text is right-aligned at w - widthSum.
			for (int i = 0; i < widths.length; i++ ) {widthSum += widths[i];}

			// 地図のヘッド領域を塗りつぶし
			paint.setStrokeWidth(1.0f);
			// The paint keeps this FILL style, so the pointer path drawn below is filled rather
			// than outlined.
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.BLACK);
			canvas.drawRect(0, 0, w, 22, paint);
			// 地図のヘッド領域文字表示
			paint.setColor(Color.GREEN);
			canvas.drawText( drawText, w-widthSum, 16, paint);

			// ポインタ　計算処理
			double sin = Math.sin(Math.toRadians(-tMap.sensorValues[0]));
			double cos = Math.cos(Math.toRadians(-tMap.sensorValues[0]));
			// Rotation by -sensorValues[0] degrees after scaling by 10 px; with y pointing down,
			// the arrow turns counterclockwise by the sensor value, so 90 maps the tip (0,-10) to
			// (-10,0) and the arrow points left.
			for (int i=0; i<BASE_AZIMUTH.length; i++) {
				float x = BASE_AZIMUTH[i][0] * 10;
				float y = BASE_AZIMUTH[i][1] * 10;
				azimuth[i][0] = (float)(x * cos - y * sin);
				azimuth[i][1] = (float)(x * sin + y * cos);
			}

			// ポインタ　canvas書き込み
			Path path = new Path();
			// The (10,10) offset centres the pointer in the top-left corner inside the 22 px
			// header, so the unrotated tip touches y = 0.
			path.moveTo(10+azimuth[0][0], 10+azimuth[0][1]);
			for (int i=1; i<BASE_AZIMUTH.length; i++) {
				path.lineTo(10+azimuth[i][0], 10+azimuth[i][1]);
			}
			paint.setColor(COLOR_ORANGERED);
			canvas.drawPath(path, paint);

			int leftPosi = 0;

			// Maps wider than 320 px get the three labels side by side in the header row, while
			// narrower maps get a boxed column at the top-left, below the header.
			if(w > 320){
				leftPosi = 20;
				// 縮尺を表示
				paint.setColor(COLOR_ORANGERED);
				// The test uses rule_r rather than the multiplied value, so with rule_r 600 the
				// doubled label reads 1200m rather than switching to km.
				if(tMap.rule_r < 1000){drawText = "R:" + (tMap.rule_r) + "m ";}
				else{drawText = "R:" + (tMap.rule_r/1000) + "km ";}
				canvas.drawText(drawText, leftPosi, 16, paint);

				widths = new float[drawText.length()];
				paint.getTextWidths(drawText, widths);
				widthSum = 0;
				for (int i = 0; i < widths.length; i++ ) {widthSum += widths[i];}
				// Advancing by the measured width makes the next label start where this one ends.
				leftPosi += widthSum;

				paint.setColor(COLOR_GOLD);
				if(tMap.rule_r < 1000){drawText = ":" + (tMap.rule_r*2) + "m ";}
				else{drawText = ":" + (tMap.rule_r*2/1000) + "km ";}
				canvas.drawText(drawText, leftPosi, 16, paint);

				widths = new float[drawText.length()];
				paint.getTextWidths(drawText, widths);
				widthSum = 0;
				for (int i = 0; i < widths.length; i++ ) {widthSum += widths[i];}
				leftPosi += widthSum;

				paint.setColor(COLOR_ROYALBLUE);
				if(tMap.rule_r < 1000){drawText = ":" + (tMap.rule_r*3) + "m ";}
				else{drawText = ":" + (tMap.rule_r*3/1000) + "km ";}
				canvas.drawText(drawText, leftPosi, 16, paint);

				paint.setColor(COLOR_ORANGERED);
				paint.setAlpha(30);

			}else{
				leftPosi = 6;

			    Paint pLine = new Paint();
				pLine.setColor(Color.BLACK);
				pLine.setAntiAlias(true);
				pLine.setStyle(Paint.Style.STROKE);
				pLine.setStrokeWidth(2.0f);

				final Path path2 = new Path();
				// Octagon with 4 px chamfers spanning x 2–74 and y 22–82, just below the header;
				// it is stroked in black, then filled in translucent gray (alpha 100) on top.
				path2.moveTo(2, 26);
				path2.lineTo(6, 22);
				path2.lineTo(70, 22);
				path2.lineTo(74, 26);
				path2.lineTo(74, 78);
				path2.lineTo(70, 82);
				path2.lineTo(6, 82);
				path2.lineTo(2, 78);
				path2.lineTo(2, 26);

				canvas.drawPath(path2, pLine);

				pLine.setColor(Color.GRAY);
				pLine.setStyle(Paint.Style.FILL);
				pLine.setAlpha(100);
				canvas.drawPath(path2, pLine);

				// SmallSpec
				paint.setColor(COLOR_ORANGERED);
				if(tMap.rule_r < 1000){drawText = "R:" + (tMap.rule_r) + "m ";}
				else{drawText = "R:" + (tMap.rule_r/1000) + "km ";}
				// Baselines 40, 58 and 76 are 18 px apart and all fall inside the box.
				canvas.drawText(drawText, leftPosi, 40, paint);

				paint.setColor(COLOR_GOLD);
				if(tMap.rule_r < 1000){drawText = "R:" + (tMap.rule_r*2) + "m ";}
				else{drawText = "R:" + (tMap.rule_r*2/1000) + "km ";}
				canvas.drawText(drawText, leftPosi, 58, paint);

				paint.setColor(COLOR_ROYALBLUE);
				if(tMap.rule_r < 1000){drawText = "R:" + (tMap.rule_r*3) + "m ";}
				else{drawText = "R:" + (tMap.rule_r*3/1000) + "km ";}
				canvas.drawText(drawText, leftPosi, 76, paint);
			}

			//----------------------------------------------------------
			if(_alert){	// 表面でする処理
				int height = 100;

				// The title starts at 100 px, and the loop drops the size 10 at a time (90, 80, …)
				// until the measured title is narrower than the map.
				pAlert.setTextSize(height);
				pAlert.setAlpha(_alpha);	// 透過率の変更
				int strLength = Common.GetStrLength(_alertTitle, pAlert);

				// 画面サイズに合わすため
				while(w <= strLength){
					height -= 10;
					pAlert.setTextSize(height);
					strLength = Common.GetStrLength(_alertTitle, pAlert);
				}

				// The baseline sits just below mid-screen; for example h 800 and height 100 give
				// startH 425, so the banner spans 325–525 with 40 px chamfered ends and the
				// message baseline is 450.
				int startH = ((height/2) + h) / 2;	// Titleの開始位置計算


				alertPath = new Path();
				alertPath.moveTo(40, startH - height);
				alertPath.lineTo((w-40), startH - height);
				alertPath.lineTo(w, startH - height/2);
				alertPath.lineTo(w, startH + height/2);
				alertPath.lineTo(w - 40, startH + height);
				alertPath.lineTo(40, startH + height);
				alertPath.lineTo(0, startH + height/2);
				alertPath.lineTo(0, startH - height/2);
				alertPath.lineTo(40, startH - height);

				canvas.drawPath(alertPath, pAlertBack);
				// Subtracting the measured width from w and halving it centres the text
				// horizontally.
				canvas.drawText(_alertTitle,	(w-strLength)/2, startH, pAlert);

				// タイトルの下へ表示
				strLength = Common.GetStrLength(_alertMsg, pAlert2);
				canvas.drawText(_alertMsg,	(w-strLength)/2, startH + 25, pAlert2);


			}

		}
	}

	/**
	 * Values are only stored, and nothing here requests a redraw.
	 */
	public void setAlert(boolean alert, int alpha){
		this._alert = alert;
		this._alpha = alpha;
	}

	public void setAlertMsg(String title, String msg){
		this._alertMsg = msg;
		this._alertTitle = title;
	}

}
