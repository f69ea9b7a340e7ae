package net.zalrilia.tmap;

import android.graphics.Bitmap;
import android.graphics.Paint;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Helpers shared by the screens: text width, saving a bitmap, and degrees to and from the
 * d°m′s″ form.
 */
public class Common {

	/**
	 * Width in pixels of str drawn with paint.
	 */
	public static int GetStrLength(String str, Paint paint){
		return (int)paint.measureText(str);
	}

	/**
	 * Writes bitmap as a JPEG to fileName, making its folder if missing. Answers 0 when saved.
	 */
	public static int saveBitmap(Bitmap bitmap, String fileName){
		try {
			File file = new File(fileName);
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			try {
				return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out) ? 0 : 1;
			} finally {
				out.close();
			}
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * Decimal degrees to "d°m′s″". A negative position puts its sign on the first part that is not
	 * zero, so that getDegree, getArcMin and getArcSec keep it: -0.5 gives "0°-30′0.0″".
	 */
	public static String cnvDegreeToDms(double degree){
		double abs = Math.abs(degree);
		int deg = (int)abs;
		double fMin = (abs - deg) * 60;
		int min = (int)fMin;
		double sec = (fMin - min) * 60;

		String sign = (degree < 0) ? "-" : "";
		if(deg != 0){
			return sign + deg + "°" + min + "′" + sec + "″";
		}else if(min != 0){
			return deg + "°" + sign + min + "′" + sec + "″";
		}
		return deg + "°" + min + "′" + sign + sec + "″";
	}

	public static int getDegree(String dms){
		return Integer.parseInt(dms.substring(0, dms.indexOf("°")));
	}

	public static int getArcMin(String dms){
		return Integer.parseInt(dms.substring(dms.indexOf("°") + 1, dms.indexOf("′")));
	}

	public static double getArcSec(String dms){
		return Double.parseDouble(dms.substring(dms.indexOf("′") + 1, dms.indexOf("″")));
	}

	/**
	 * Degrees, arc minutes and arc seconds to decimal degrees; the position is negative when any
	 * part is.
	 */
	public static double cnvDmsToDegree(int deg, int min, double sec){
		double degree = Math.abs(deg) + Math.abs(min) / 60.0 + Math.abs(sec) / 3600.0;
		return (deg < 0 || min < 0 || sec < 0) ? -degree : degree;
	}
}
