/*
 * Contract for applying picture size and quality settings as defaults, from a plan item, or from
 * an item id and location level.
 */
package app.flexconfig;

import android.content.Context;

import app.enums.LocationLevel;
import app.planning.PlanItem;

public interface PictureSettingsApplier {
    @SuppressWarnings("unused")
    public void applyDefaultPictureSettings(Context context);
    public void applyPictureSettings(Context context, PlanItem item);
    @SuppressWarnings("unused")
    public void applyPictureSettingsForLevel(Context context, long planItemId, LocationLevel level);
}
