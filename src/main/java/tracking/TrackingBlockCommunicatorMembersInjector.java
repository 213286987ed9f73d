/*
 * Static setters that put each dependency into the matching public field of a
 * TrackingBlockCommunicator. All six need to be set before start(), which uses configProvider,
 * gpsConfigController and tripRepository straight away.
 */
package tracking;

import app.tracking.DaoHelper;

import config.flags.FeedbackStore;

import com.galdavik.txflexapp.core.config.IGpsConfigController;

public final class TrackingBlockCommunicatorMembersInjector {

	public static void injectActivityHistory(TrackingBlockCommunicator instance, FeedbackStore activityHistory) {
		instance.activityHistory = activityHistory;
	}

	public static void injectTripRepository(TrackingBlockCommunicator instance, DaoHelper tripRepository) {
		instance.tripRepository = tripRepository;
	}

	public static void injectGpsConfigController(TrackingBlockCommunicator instance, IGpsConfigController gpsConfigController) {
		instance.gpsConfigController = gpsConfigController;
	}

	public static void injectLocationCache(TrackingBlockCommunicator instance, CloudMessenger locationCache) {
		instance.locationCache = locationCache;
	}

	public static void injectConfigProvider(TrackingBlockCommunicator instance, TrackingConfigProvider configProvider) {
		instance.configProvider = configProvider;
	}

	public static void injectLocationService(TrackingBlockCommunicator instance, TripTrackingService locationService) {
		instance.locationService = locationService;
	}

}
