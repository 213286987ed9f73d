package app.util;

/**
 * Conversion functions for units of speed
 */
public class SpeedUtils {
	/**
	 * Convert m/s to km/h
	 * @param msSpeed the speed in meters per second
	 * @return the speed in kilometers per hour
	 */
	public static float msToKmh(float msSpeed){
		// 1 m/s is 3600 m per hour, which is 3.6 km/h; for example 10 m/s gives 36 km/h.
		return msSpeed * 3.6f;
	}

	/**
	 * Convert km/h to m/s
	 * @param kmhSpeed the speed in kilometers per hour
	 * @return the speed in meters per second
	 */
	public static float kmhToMs(float kmhSpeed){
		return kmhSpeed / 3.6f;
	}
}
