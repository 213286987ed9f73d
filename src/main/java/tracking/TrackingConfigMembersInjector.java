package tracking;

import La.b_2;

/**
 * Assigns the injected shared prefs to the provider.
 */
public final class TrackingConfigMembersInjector implements b_2<TrackingConfigProvider> {

	public static void injectTrackingPrefs(TrackingConfigProvider instance, TripTrackingSharedPrefs trackingPrefs) {
		instance.trackingPrefs = trackingPrefs;
	}

}
