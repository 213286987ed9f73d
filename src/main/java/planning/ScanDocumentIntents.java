package planning;

import app.enums.LocationLevel;
import app.model.enums.ReportItemType;

import android.content.Context;
import android.content.Intent;

import com.galdavik.txflexapp.activities.ScanDocumentOverviewActivity;

/**
 * Logic that produces ready-to-use {@link Intent}s for various actions.
 *
 */
public final class ScanDocumentIntents {
    /**
     * @param placeJobProdId consult {@link LocationLevel} to find out what this param means
     * @param locationLevel defines meaning of the placeJobProdId param
     * @param context valid context
     * @param placeName name of the location, for which we scan documents
     */
    public static Intent createScanDocumentIntent(
            long placeJobProdId,
            LocationLevel locationLevel,
            Context context,
            String placeName) {
        // Extra keys must match those read by ScanDocumentOverviewActivity.
        Intent scanDocIntent = new Intent(context, ScanDocumentOverviewActivity.class);

        scanDocIntent.putExtra("place_job_prodId", placeJobProdId);
        // Level and feature are passed by enum name, so renaming an enum constant changes the
        // value read back.
        scanDocIntent.putExtra("PLANNING_LEVEL", locationLevel.name());
        scanDocIntent.putExtra("PlaceName", placeName);
        scanDocIntent.putExtra("FeatureType", ReportItemType.DOC_SCANNER.name());
        // Fixed document session type used for every scan started here.
        scanDocIntent.putExtra("DOC_SESSION_TYPE", 3);

        return scanDocIntent;
    }
}
