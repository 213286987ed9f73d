package app.injectors;

import app.control.ColorSettings;

import com.galdavik.txflexapp.activities.ColorSettingActivity;

import La.b_2;

public final class ColorSettingActivityInjector implements b_2<ColorSettingActivity> {
  /**
   * Stores the ColorSettings as given; LanguageSettingActivity receives the same type.
   */
  public static void injectColorSettings(ColorSettingActivity instance,
      ColorSettings colorSettings) {
    instance.colorSettings = colorSettings;
  }
}
