/*
 * Adapter for the place landing grid whose constructor only logs the sections that count as shown
 * for a place. Each request's section maps to a landing_module drawable, the changed variant for a
 * positive offset, and that id is passed to isModuleVisible. The id is not used for drawing here.
 * The tiles themselves come from the base class, which reads activity.features and takes its icons
 * from getIcon.
 */
package planning.adapters;

import app.model.TextRequest;
import app.enums.ScreenSection;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.planning.views.activities.PlaceLandingActivity;

import java.util.List;

/**
 * Helper class to calculate and log the modules shown on PlaceLandingActivity based on configuration.
 */
public final class PlaceLandingGridAdapter extends BaseModuleAdapter {
	/**
	 * Does its work in the constructor: it builds one "TYPE|TYPE|" line of visible sections and
	 * logs it.
	 */
	public PlaceLandingGridAdapter(
            final PlaceLandingActivity activity,
            final List<TextRequest> textRequests,
            final long placeGlobalId) {

        // The textRequests list is not stored; it feeds only the log line.
        super(activity);

        final StringBuilder logOutput = new StringBuilder();

		// A null list throws NullPointerException here, and an empty one logs an empty module
		// list.
		for (final TextRequest request : textRequests) {
			final ScreenSection type = request.getLocationInfo();
            // A positive offset picks the second label of each pair, which isModuleVisible checks
            // along with the request.
            final boolean changeOffer = request.getOffset() > 0;
			int label = -1;

			// Switching on a null section throws NullPointerException, so each request needs a
			// location info; JOBS has its own drawables here, unlike in the job landing adapter.
			switch (type) {
                case JOBS:
                    label = changeOffer ? R.drawable.landing_module_jobs_changed : R.drawable.landing_module_jobs;
                    break;
				case PRODUCTS:
					label = changeOffer ? R.drawable.landing_module_products_changed : R.drawable.landing_module_products;
					break;
				case PALLETS:
					label = changeOffer ? R.drawable.landing_module_pallets_changed : R.drawable.landing_module_pallets;
					break;
				case PROBLEMS:
					label = changeOffer ? R.drawable.landing_module_problems_changed : R.drawable.landing_module_problems;
					break;
				case PICTURE:
					label = changeOffer ? R.drawable.landing_module_picture_changed : R.drawable.landing_module_picture;
					break;
				case EXTRA_INFO:
					label = changeOffer ? R.drawable.landing_module_extra_info_changed : R.drawable.landing_module_extra_info;
					break;
				case SIGNATURE:
					label = changeOffer ? R.drawable.landing_module_signature_changed : R.drawable.landing_module_signature;
					break;
                case SHARE:
                    // SHARE has one label whatever the offset.
                    label = R.drawable.landing_module_share;
                    break;
                case DOC_SCANNER:
                    label = changeOffer ? R.drawable.landing_module_doc_scanner_changed : R.drawable.landing_module_doc_scanner;
                    break;
				default:
					// Unhandled types keep label -1 and still go through the visibility check
					// below.
					Log.e("PlaceLandingGridAdapter", "Place Landing Planning Item we don't handle: " + type);
					break;
			}

			// A label of -1, or a null or empty text, leaves the section out; a PICTURE request
			// with text and offset 0, for example, is listed.
			if (isModuleVisible(label, request)) {
                // Each visible section adds its name and a trailing "|", so the logged list always
                // ends with a separator.
                logOutput.append(type.toString()).append("|");
			}
		}

        // One line per adapter construction at the increased log level, with the place id in
        // quotes.
        LogUtility.log(LogLevel.LOGLEVEL_INCREASED, LogType.FLEX,
                "PlaceLandingGridAdapter - Showing modules for place id '" + placeGlobalId + "': " + logOutput.toString());
    }
}
