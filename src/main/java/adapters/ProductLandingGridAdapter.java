package adapters;

import app.model.TextRequest;

import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.planning.views.activities.ProductLandingActivity;

import java.util.List;

import planning.adapters.BaseModuleAdapter;

/**
 * Grid adapter of the product landing screen. Its constructor logs the modules shown for the
 * product as a "TYPE|TYPE|" line, like the job and place landing adapters.
 */
public final class ProductLandingGridAdapter extends BaseModuleAdapter {

    public ProductLandingGridAdapter(final ProductLandingActivity activity, final List<TextRequest> features,
                                  final long productId) {
        super(activity);

        final StringBuilder logOutput = new StringBuilder();
        for (final TextRequest request : features) {
            if (isModuleVisible(getIcon(request), request)) {
                logOutput.append(request.getLocationInfo().toString()).append('|');
            }
        }

        LogUtility.log(LogLevel.LOGLEVEL_INCREASED, LogType.FLEX,
                "ProductLandingGridAdapter - Showing modules for product id '" + productId + "': " + logOutput.toString());
    }
}
