package com.galdavik.txflexapp.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import com.galdavik.txflexapp.ManifestProviders;
import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.activities.LanguageSettingActivity;
import com.galdavik.txflexapp.activities.SettingActivity;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import app.control.ColorController;
import app.util.Utility;

/**
 * The driver's settings: the settings screen opens the language screen, a language picked there is
 * stored (with the time of the change) and applied, and the settings screen restarted for it reads
 * it back in its locale and its language row. The colour the driver picks is kept to the five themes.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static void clickRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void languagePickedOnTheSettingsScreenIsStoredAndReadBackByTheRestartedScreen() throws Exception {
        ManifestProviders.start();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        clickRow(settings.listView, 0);
        ShadowActivity.IntentForResult opened = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(LanguageSettingActivity.class.getName(), opened.intent.getComponent().getClassName());

        LanguageSettingActivity languages = Robolectric.buildActivity(LanguageSettingActivity.class, opened.intent).setup().get();
        clickRow(languages.findViewById(R.id.list_language), 6); // Français
        assertTrue(languages.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(languages).getResultCode());

        SharedPreferencesWrapper preferences = SharedPreferencesWrapper.getInstance(RuntimeEnvironment.getApplication());
        assertEquals("6", preferences.readString("PrimaryLanguage", null));
        assertEquals("6", preferences.readString("SecondaryLanguage", null));
        assertNotEquals("0", preferences.readString("TimestampSettingsChanged", "0"));
        assertEquals("fr", Utility.getLanguageCode());
        assertEquals("fr", AppCompatDelegate.getApplicationLocales().toLanguageTags());

        shadowOf(settings).receiveResult(opened.intent, Activity.RESULT_OK, null);
        Intent restart = shadowOf(settings).getNextStartedActivity();
        SettingActivity restarted = Robolectric.buildActivity(SettingActivity.class, restart).setup().get();
        assertEquals("fr", restarted.getResources().getConfiguration().getLocales().get(0).getLanguage());
        TextView languageValue = restarted.listView.getAdapter().getView(0, null, restarted.listView).findViewById(R.id.text2);
        assertEquals("Français", languageValue.getText().toString());
    }

    @Test
    public void colourIsKeptToTheFiveThemesAndOnlyAChangeIsStored() {
        ColorController colors = ColorController.getInstance();
        SharedPreferencesWrapper preferences = SharedPreferencesWrapper.getInstance(RuntimeEnvironment.getApplication());

        assertTrue(colors.setColor(3));
        assertEquals(R.color.theme_color3, colors.getThemeResId());
        assertEquals("3", preferences.readString("Color", null));
        assertFalse(colors.setColor(3));

        assertTrue(colors.setColor(7));
        assertEquals(R.color.theme_color0, colors.getThemeResId());
        assertEquals("0", preferences.readString("Color", null));
    }
}
