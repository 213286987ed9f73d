/*
 * Static setter that puts the preferences store into a TrackingConfigProvider.
 */
package tracking;

public final class TrackingConfigMembersInjector {

	public static void injectTrackingPrefs(TrackingConfigProvider instance, TripTrackingSharedPrefs trackingPrefs) {
		instance.trackingPrefs = trackingPrefs;
	}

}
