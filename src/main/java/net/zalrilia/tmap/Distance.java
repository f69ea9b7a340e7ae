package net.zalrilia.tmap;

/**
 * Distance between two positions on the WGS84 ellipsoid, by Hubeny's formula.
 */
public class Distance {
	private static final double A = 6378137.0;				// 長半径
	private static final double E2 = 0.00669437999019758;	// 第一離心率の二乗

	/**
	 * Positions in degrees; the answer in metres.
	 */
	public static double calcDistHubeny(double lat1, double lng1, double lat2, double lng2){
		double my = Math.toRadians((lat1 + lat2) / 2.0);
		double dy = Math.toRadians(lat1 - lat2);
		double dx = Math.toRadians(lng1 - lng2);

		double sin = Math.sin(my);
		double w = Math.sqrt(1.0 - E2 * sin * sin);
		double m = A * (1 - E2) / (w * w * w);	// 子午線曲率半径
		double n = A / w;						// 卯酉線曲率半径

		double dym = dy * m;
		double dxncos = dx * n * Math.cos(my);
		return Math.sqrt(dym * dym + dxncos * dxncos);
	}
}
