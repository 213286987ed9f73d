/*
 * Lists the languages held by LanguageRegistry. A tap asks the registry to select that entry. When
 * the selection changed, it records a timestamp, stores the new language code and name in shared
 * preferences, and switches both the JVM default Locale and the AppCompat application locales. The
 * preferences wrapper is fetched in onCreate and read from the inner listener through the static
 * getPreferences accessor. After any tap the screen returns RESULT_OK and finishes, whether or not
 * the language changed.
 */
package com.galdavik.txflexapp.activities;

import app.adapters.IconLabelAdapter;
import app.context.FlexApplication;
import app.control.ColorSettings;
import app.control.LanguageRegistry;
import app.settings.PageLimit;
import app.util.TimeUtility;
import app.util.Utility;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.LocaleList;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.os.LocaleListCompat;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.core.views.activities.BaseActivity;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import java.util.Locale;

public final class LanguageSettingActivity extends BaseActivity
{
  public SharedPreferencesWrapper preferences;
  public ColorSettings timestampStore;

  public View topBarView = null;

  /**
   * Returns the activity's preferences field as it stands. It is null until onCreate has run.
   */
  public static SharedPreferencesWrapper getPreferences(LanguageSettingActivity activity) {
    return activity.preferences;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.language_setting_fragment);
    topBarView = findViewById(R.id.layout_top_bar);

    ListView listView = findViewById(R.id.list_language);
    // Labels, descriptions and icons come from three separate registry calls. The tapped row
    // position is passed to selectLanguage unchanged, so all three must share the registry's index
    // order.
    listView.setAdapter(new IconLabelAdapter(this, LanguageRegistry.getInstance().getLabels(), LanguageRegistry.getInstance().getDescriptions(),
            LanguageRegistry.getInstance().getIcons()));
    listView.setScrollbarFadingEnabled(false);
    listView.setOnItemClickListener(new LanguageItemClickListener());

    // Assigned at the end of onCreate, so it is set before any list tap can be delivered.
    preferences = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());
  }

	@Override
	public void onGoToTechnicalConfigurationPopup()
	{
		Utility.parseTechnicalConfig(this, 15);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
  public void onResume() {
    super.onResume();
    renderView();
  }

	@Override
  public void renderView() {
    super.renderView();
    updateUi();
  }

  public void clearTopBarBackground() {
    if (topBarView != null) {
      topBarView.setBackground(null);
    }
  }

	public class LanguageItemClickListener implements AdapterView.OnItemClickListener
	{
	  @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      Log.d("LanguageSettingActivity", "clicked on language setting "+position);
      // A false result skips all persistence and locale work and falls straight through to
      // setResult and finish. The second argument, 1, is passed as is.
      boolean isLanguageChanged = LanguageRegistry.getInstance().selectLanguage(position, 1);

      if (isLanguageChanged == true){


        // The timestamp source depends on PageLimit.isLimitEqual(1). When true, it uses epoch
        // milliseconds divided by 1000 with integer truncation, so 12345678 ms becomes 12345 s.
        // Otherwise it uses TimeUtility's synced seconds since 2000.
        if (PageLimit.isLimitEqual(1)){
          timestampStore.markUpdated(System.currentTimeMillis() / 1000);
        } else {
          timestampStore.markUpdated( TimeUtility.getSecondsSince2000Synced());
        }

        getPreferences( LanguageSettingActivity.this).putString("getLastPrimaryLanguageCode", LanguageRegistry.getInstance().getLanguageCode());
        getPreferences( LanguageSettingActivity.this).putString("getLastPrimaryLanguageByName", LanguageRegistry.getInstance().getPrimaryLanguageName());

        // The code just stored is read back to build the Locale, so the persisted value and the
        // applied value are the same.
        String getLanguageCode = getPreferences( LanguageSettingActivity.this).getString("getLastPrimaryLanguageCode", null);
        Locale locale = new Locale(getLanguageCode);
        Locale.setDefault(locale);
        // A fresh Configuration carries only the locale. It is applied to the application
        // context's resources, using the base context's display metrics.
        Configuration config = new Configuration();
        config.setLocale(locale);
        getApplicationContext().getResources().updateConfiguration(config,getBaseContext().getResources().getDisplayMetrics());

        // Also sets the AppCompat per-app locale list to a single entry built from the registry's
        // current language code.
        LocaleListCompat locales = LocaleListCompat.wrap(new LocaleList(new Locale(LanguageRegistry.getInstance().getLanguageCode())));
        AppCompatDelegate.setApplicationLocales(locales);
      }
      // RESULT_OK is set even when the tapped language caused no change.
      setResult(RESULT_OK);
      finish();
    }
  }

  @Override
  public void updateUi() {

    clearTopBarBackground();
    setTopBarColor(topBarView);
  }
}
