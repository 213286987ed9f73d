package app.injectors;

import app.control.ColorSettings;

import com.galdavik.txflexapp.activities.LanguageSettingActivity;

import La.b_2;

public final class LanguageSettingActivityInjector implements b_2<LanguageSettingActivity> {
  /**
   * The ColorSettings instance is stored in the field named timestampStore.
   */
  public static void injectLanguageSettings(LanguageSettingActivity instance,
      ColorSettings languageSettings) {
    instance.timestampStore = languageSettings;
  }
}
