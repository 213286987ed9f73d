/*
 * Writes a ColorSettings into the activity's colorSettings field; a null activity instance makes
 * the assignment throw NullPointerException.
 */
package app.injectors;

import app.control.ColorSettings;

import com.galdavik.txflexapp.activities.ColorSettingActivity;

public final class ColorSettingActivityInjector {
  public static void injectColorSettings(ColorSettingActivity instance,
      ColorSettings colorSettings) {
    instance.colorSettings = colorSettings;
  }
}
