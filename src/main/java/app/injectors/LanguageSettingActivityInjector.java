/*
 * Stores a ColorSettings object, not a language type, in the activity's timestampStore field.
 */
package app.injectors;

import app.control.ColorSettings;

import com.galdavik.txflexapp.activities.LanguageSettingActivity;

public final class LanguageSettingActivityInjector {
  public static void injectLanguageSettings(LanguageSettingActivity instance,
      ColorSettings languageSettings) {
    instance.timestampStore = languageSettings;
  }
}
