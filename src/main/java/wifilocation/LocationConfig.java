/*
 * Holds mutable static settings that act as global state: WifiScanner's constructor overwrites the
 * scan-mode fields from its interval argument, and LocationEstimator reads the estimator fields on
 * every scan, so a change here affects every scanner and estimator at once.
 */
package wifilocation;

import app.indoor.GeoPoint;

public class LocationConfig {
	
	// Scanner settings
	public static boolean singleScan = false;
	public static boolean continuous = true;
	public static int scanIntervalMs = 4000;
	public static int rssiThreshold = -85;
	
	// Estimator settings
	public static float maxDistance = 30;
	public static boolean forceFloor = false;
	public static float distanceRatio = 3;
	public static float maxRatio = 0.1f;
	public static float smoothing = 0;
	public static boolean useNormalization = false;
	public static boolean useMapUpdate = true;
	public static boolean useAllScans = true;
	public static int stableFloorCount = 3;
	public static int initialMode = 5;
	
	public static PositionMethod method = PositionMethod.WEIGHTED_DIST_AVERAGE;
	public static float weightFactor = 0.5f;
	
	public static GeoPoint defaultPosition = new GeoPoint(52.31950987316546, 13.632749766111374);

	public enum PositionMethod{
		TRILATERATION,
		AVERAGE,
		WEIGHTED_AVERAGE,
		WEIGHTED_DIST_AVERAGE,
		OPENBEACON_2;

		/**
		 * Builds a new array on each call, with the constants in declaration order, so a caller
		 * may change it without affecting other callers.
		 */
		public static PositionMethod[] allValues(){
			return new PositionMethod[]{
					TRILATERATION,
					AVERAGE,
					WEIGHTED_AVERAGE,
					WEIGHTED_DIST_AVERAGE,
					OPENBEACON_2
			};
		}
	}
}
