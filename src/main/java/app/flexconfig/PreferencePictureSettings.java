/*
 * Picks a picture settings index from planning configuration "204" and stores the resulting
 * height, width and quality as strings in shared preferences, where loadPictureSettings reads them
 * back.
 */
package app.flexconfig;

import android.content.Context;

import app.enums.LocationLevel;
import app.planning.PlanningConfig;
import app.planning.PlanItem;

import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import app.model.PictureSettings;

public class PreferencePictureSettings implements PictureSettingsApplier {

    @Override
    public void applyDefaultPictureSettings(Context context) {
        applyPictureSettings(context, null);
    }

    @Override
    public void applyPictureSettings(Context context, PlanItem item) {
        // A null item maps to id 0 and LocationLevel.NONE, which selects the default entry.
        if (item != null) {
            applyPictureSettingsForLevel(context, item.getId(), item.getType());
        } else {
            applyPictureSettingsForLevel(context, 0, LocationLevel.NONE);
        }
    }

    @Override
    public void applyPictureSettingsForLevel(Context context, long planItemId, LocationLevel type) {
        int index = 0;
        String[] picturesSettings = PlanningConfig.getInstance().getPlanningValues("204", planItemId, type);
        // With fewer than 8 fields the index stays 0. NONE reads field 7; any other level reads
        // field 3 plus its code, e.g. code 2 reads field 5. Integer.valueOf throws
        // NumberFormatException on non-numeric text.
        if (picturesSettings.length >= 8) {
            if (type == LocationLevel.NONE) {
                index = Integer.valueOf(picturesSettings[7]); // default
            } else {
                index = Integer.valueOf(picturesSettings[3 + type.getCode()]);
            }
        }
        LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "setPictureDimensionAndQuality for level " + type + " to index " + index);
        savePictureSettings(context, new PictureSettings(index));
    }

    public PictureSettings loadPictureSettings(Context context) {
        final SharedPreferencesWrapper sp = SharedPreferencesWrapper.getInstance(context);
        // Missing keys fall back to height 800, width 600 and quality 70. Stored values are parsed
        // with parseInt, so non-numeric stored text throws NumberFormatException.
        int height = Integer.parseInt(sp.readString("PictureHeight", "800"));
        int width = Integer.parseInt(sp.readString("PictureWidth", "600"));
        int quality = Integer.parseInt(sp.readString("PictureQuality", "70"));
        return new PictureSettings(height, width, quality);
    }

    public void savePictureSettings(Context context, PictureSettings settings) {
        final SharedPreferencesWrapper sp = SharedPreferencesWrapper.getInstance(context);
        sp.writeString("PictureHeight", String.valueOf(settings.getHeight()));
        sp.writeString("PictureWidth", String.valueOf(settings.getWidth()));
        sp.writeString("PictureQuality", String.valueOf(settings.getQuality()));
    }
}
