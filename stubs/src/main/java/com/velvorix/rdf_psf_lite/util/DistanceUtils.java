// Stand-in for the map library's distance functions (outside code that cannot be had).
package com.velvorix.rdf_psf_lite.util;

/**
 * Distances in metres between two WGS84 positions given as lat, lon in degrees.
 */
public class DistanceUtils
{
	private static final double EARTH_RADIUS_METER = 6371008.8;
	private static final double WGS84_A = 6378137.0;
	private static final double WGS84_F = 1.0 / 298.257223563;

	/**
	 * Geodesic distance on the WGS84 ellipsoid (Vincenty's inverse formula). Falls back to the
	 * great circle distance for nearly antipodal points where the iteration does not converge.
	 */
	public static double getGeodesicDistanceInMeterWGS(double dLat1, double dLon1, double dLat2, double dLon2)
	{
		double b = WGS84_A * (1 - WGS84_F);
		double L = Math.toRadians(dLon2 - dLon1);
		double U1 = Math.atan((1 - WGS84_F) * Math.tan(Math.toRadians(dLat1)));
		double U2 = Math.atan((1 - WGS84_F) * Math.tan(Math.toRadians(dLat2)));
		double sinU1 = Math.sin(U1), cosU1 = Math.cos(U1);
		double sinU2 = Math.sin(U2), cosU2 = Math.cos(U2);
		double lambda = L;
		for (int i = 0; i < 200; i++)
		{
			double sinLambda = Math.sin(lambda), cosLambda = Math.cos(lambda);
			double sinSigma = Math.sqrt((cosU2 * sinLambda) * (cosU2 * sinLambda)
					+ (cosU1 * sinU2 - sinU1 * cosU2 * cosLambda) * (cosU1 * sinU2 - sinU1 * cosU2 * cosLambda));
			if (sinSigma == 0)
			{
				return 0.0;
			}
			double cosSigma = sinU1 * sinU2 + cosU1 * cosU2 * cosLambda;
			double sigma = Math.atan2(sinSigma, cosSigma);
			double sinAlpha = cosU1 * cosU2 * sinLambda / sinSigma;
			double cosSqAlpha = 1 - sinAlpha * sinAlpha;
			double cos2SigmaM = (cosSqAlpha != 0) ? cosSigma - 2 * sinU1 * sinU2 / cosSqAlpha : 0;
			double C = WGS84_F / 16 * cosSqAlpha * (4 + WGS84_F * (4 - 3 * cosSqAlpha));
			double lambdaPrev = lambda;
			lambda = L + (1 - C) * WGS84_F * sinAlpha
					* (sigma + C * sinSigma * (cos2SigmaM + C * cosSigma * (-1 + 2 * cos2SigmaM * cos2SigmaM)));
			if (Math.abs(lambda - lambdaPrev) < 1e-12)
			{
				double uSq = cosSqAlpha * (WGS84_A * WGS84_A - b * b) / (b * b);
				double A = 1 + uSq / 16384 * (4096 + uSq * (-768 + uSq * (320 - 175 * uSq)));
				double B = uSq / 1024 * (256 + uSq * (-128 + uSq * (74 - 47 * uSq)));
				double deltaSigma = B * sinSigma * (cos2SigmaM + B / 4 * (cosSigma * (-1 + 2 * cos2SigmaM * cos2SigmaM)
						- B / 6 * cos2SigmaM * (-3 + 4 * sinSigma * sinSigma) * (-3 + 4 * cos2SigmaM * cos2SigmaM)));
				return b * A * (sigma - deltaSigma);
			}
		}
		return getGeographicDistanceInMeterWGS(dLat1, dLon1, dLat2, dLon2);
	}

	/**
	 * Great circle distance (haversine) on a sphere of the earth's mean radius.
	 */
	public static double getGeographicDistanceInMeterWGS(double dLat1, double dLon1, double dLat2, double dLon2)
	{
		double dPhi1 = Math.toRadians(dLat1);
		double dPhi2 = Math.toRadians(dLat2);
		double dDPhi = dPhi2 - dPhi1;
		double dDLambda = Math.toRadians(dLon2 - dLon1);
		double h = Math.sin(dDPhi / 2) * Math.sin(dDPhi / 2)
				+ Math.cos(dPhi1) * Math.cos(dPhi2) * Math.sin(dDLambda / 2) * Math.sin(dDLambda / 2);
		return 2 * EARTH_RADIUS_METER * Math.asin(Math.min(1.0, Math.sqrt(h)));
	}
}
