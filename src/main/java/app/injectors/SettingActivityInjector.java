/*
 * Three static setters put a SettingsStore, a SettingsRemote and a SettingsCache into a
 * SettingActivity's cacheClearService, progressDialog and connectionChecker fields respectively.
 * No field name follows the type it receives.
 */
package app.injectors;

import app.control.SettingsCache;
import app.control.SettingsStore;
import app.ui.SettingsRemote;

import com.galdavik.txflexapp.activities.SettingActivity;

public final class SettingActivityInjector {
  public static void injectSettingsStore(SettingActivity instance, SettingsStore settingsStore) {
    instance.cacheClearService = settingsStore;
  }

  public static void injectSettingsService(SettingActivity instance, SettingsRemote settingsService) {
    instance.progressDialog = settingsService;
  }

  public static void injectSettingsCache(SettingActivity instance, SettingsCache settingsCache) {
    instance.connectionChecker = settingsCache;
  }
}
