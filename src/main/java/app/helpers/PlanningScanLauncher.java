/*
 * Opens the planning document scanner as two stacked activities in one call: the standard scan
 * screen built by ScanDocumentIntents, with PlanningScanDocumentActivity on top of it.
 */
package app.helpers;

import android.content.Context;
import android.content.Intent;

import app.enums.LocationLevel;
import app.model.enums.ReportItemType;
import com.galdavik.txflexapp.planning.views.activities.PlanningScanDocumentActivity;
import planning.ScanDocumentIntents;

public final class PlanningScanLauncher {

    public static void startPlanningScan(
            int extraValue,
            long prodId,
            LocationLevel level,
            String extraName,
            Context context,
            String locationName) {

        Intent alternativeScanActivityIntent = new Intent(context, PlanningScanDocumentActivity.class);
        alternativeScanActivityIntent.putExtra("place_job_prodId", prodId);
        alternativeScanActivityIntent.putExtra("PLANNING_LEVEL", level.name());
        alternativeScanActivityIntent.putExtra("FeatureType", ReportItemType.DOC_SCANNER.name());
        alternativeScanActivityIntent.putExtra("PlaceName", locationName);
        alternativeScanActivityIntent.putExtra("DOC_SESSION_TYPE", 3);
        // Added last, so a caller-chosen name equal to an earlier key replaces that key's value.
        alternativeScanActivityIntent.putExtra(extraName, extraValue);
        Intent mainScanActivityIntent = ScanDocumentIntents.createScanDocumentIntent(prodId, level, context, locationName);
        // startActivities stacks the intents in array order, so the last one is shown and pressing
        // back returns to the main scan activity.
        context.startActivities(new Intent[] { mainScanActivityIntent, alternativeScanActivityIntent });
    }
}
