/*
 * Process-wide holder of one TrackingConfiguration. getInstance creates the provider lazily with
 * double-checked locking on the volatile field. getConfiguration returns the same object every
 * time, so a value set through it is seen by all callers.
 */
package tracking;

import app.context.FlexApplication;

import com.galdavik.txflexapp.triptracking.TrackingConfiguration;

public class TrackingConfigProvider {

	public static volatile TrackingConfigProvider instance;
	public TrackingConfiguration configuration;

	public TripTrackingSharedPrefs trackingPrefs;

	public TrackingConfigProvider() {
		FlexApplication.getInstance().getAppComponent().inject(this);
	}

	public static TrackingConfigProvider getInstance() {
		if (instance == null) {
			synchronized (TrackingConfigProvider.class) {
				if (instance == null) {
					instance = new TrackingConfigProvider();
				}
			}
		}
		return instance;
	}

	public TrackingConfiguration getConfiguration() {
		if (configuration == null) {
			configuration = new TrackingConfiguration();
		}
		return configuration;
	}

}
