/*
 * Exercises the settings screens through their list views: rows are clicked by position and read
 * through the adapter's text1 title and text2 value views, so row order is part of what is
 * checked. The language test follows the result chain from SettingActivity to
 * LanguageSettingActivity and back into a restarted SettingActivity, while the other tests check
 * colour storage in ColorController, the rows a functional configuration adds, and a language sent
 * by the on-board computer.
 */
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

import com.galdavik.txflexapp.DeviceHost;
import com.galdavik.txflexapp.ManifestProviders;
import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.activities.LanguageSettingActivity;
import com.galdavik.txflexapp.activities.PictureResizeSettingActivity;
import com.galdavik.txflexapp.activities.SettingActivity;
import com.galdavik.txflexapp.core.services.MainService;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import app.connection.ObcCommDataParser;
import app.control.ColorController;
import app.util.Utility;

/**
 * The driver's settings: the settings screen opens the language screen, a language picked there is
 * stored (with the time of the change) and applied, and the settings screen restarted for it reads
 * it back in its locale and its language row. The colour the driver picks is kept to the five themes.
 * Each row opens what its title names; a language the on-board computer sets shows in the language row.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        // Each row view is built fresh from the adapter, with no view to reuse, and its text1
        // title read; an empty adapter gives an empty list.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.text1)).getText().toString());
        }
        return titles;
    }

    private static void clickRow(ListView list, int position) {
        // The row's view, its position and the position as id are passed as a real tap would pass
        // them; idling afterwards runs work the click posted to the main thread.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void languagePickedOnTheSettingsScreenIsStoredAndReadBackByTheRestartedScreen() throws Exception {
        ManifestProviders.start();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Row 0 is the language row, as the title list in eachRowOpensWhatItsTitleNames shows.
        clickRow(settings.listView, 0);
        ShadowActivity.IntentForResult opened = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(LanguageSettingActivity.class.getName(), opened.intent.getComponent().getClassName());

        LanguageSettingActivity languages = Robolectric.buildActivity(LanguageSettingActivity.class, opened.intent).setup().get();
        // Picking row 6 stores the string 6 as both primary and secondary language and finishes
        // the screen with RESULT_OK.
        clickRow(languages.findViewById(R.id.list_language), 6); // Français
        assertTrue(languages.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(languages).getResultCode());

        SharedPreferencesWrapper preferences = SharedPreferencesWrapper.getInstance(RuntimeEnvironment.getApplication());
        assertEquals("6", preferences.readString("PrimaryLanguage", null));
        assertEquals("6", preferences.readString("SecondaryLanguage", null));
        // Any stored change time other than the default 0 passes.
        assertNotEquals("0", preferences.readString("TimestampSettingsChanged", "0"));
        assertEquals("fr", Utility.getLanguageCode());
        assertEquals("fr", AppCompatDelegate.getApplicationLocales().toLanguageTags());

        // Delivering the OK result makes the settings screen start a fresh copy of itself, read
        // back as the next started activity.
        shadowOf(settings).receiveResult(opened.intent, Activity.RESULT_OK, null);
        Intent restart = shadowOf(settings).getNextStartedActivity();
        SettingActivity restarted = Robolectric.buildActivity(SettingActivity.class, restart).setup().get();
        assertEquals("fr", restarted.getResources().getConfiguration().getLocales().get(0).getLanguage());
        // The language row's value view is text2; it shows the language's own name.
        TextView languageValue = restarted.listView.getAdapter().getView(0, null, restarted.listView).findViewById(R.id.text2);
        assertEquals("Français", languageValue.getText().toString());
    }

    @Test
    public void colourIsKeptToTheFiveThemesAndOnlyAChangeIsStored() {
        ColorController colors = ColorController.getInstance();
        SharedPreferencesWrapper preferences = SharedPreferencesWrapper.getInstance(RuntimeEnvironment.getApplication());

        // setColor returns true when the stored colour changes and false when it already holds
        // that value, so the repeated 3 is refused.
        assertTrue(colors.setColor(3));
        assertEquals(R.color.theme_color3, colors.getThemeResId());
        assertEquals("3", preferences.readString("Color", null));
        assertFalse(colors.setColor(3));

        // 7 lies outside the five themes, so the colour falls back to theme 0, a change from 3
        // that is stored as 0.
        assertTrue(colors.setColor(7));
        assertEquals(R.color.theme_color0, colors.getThemeResId());
        assertEquals("0", preferences.readString("Color", null));
    }

    @Test
    public void eachRowOpensWhatItsTitleNames() throws Exception {
        // The wrapper is rebuilt so the FunctionalConfig written next goes to this test's
        // application.
        SharedPreferencesWrapper.instance = null;
        ManifestProviders.start();
        // General parameter 4 adds the event button and picture rows.
        SharedPreferencesWrapper.getInstance(RuntimeEnvironment.getApplication())
                .writeString("FunctionalConfig", "{\"globalSettings\":{\"general\":\"0;0;0;0;1\"}}");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The positions clicked below follow this order: 2 event button, 3 picture, 5 Bluetooth
        // mode.
        assertEquals(List.of("Language", "Colour", "Event button", "Picture", "Clear app data", "Change Bluetooth mode", "Share logs"),
                titles(settings.listView));

        // No on-board computer connected: the event is refused with its message.
        clickRow(settings.listView, 2);
        assertEquals(settings.getString(R.string.event_not_connected), ShadowToast.getTextOfLatestToast());

        clickRow(settings.listView, 3);
        assertEquals(PictureResizeSettingActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        // Change Bluetooth mode restarts the OBC link with the stored pairing (Bluetooth rescue).
        clickRow(settings.listView, 5);
        Intent service;
        // Started services are drained until the Bluetooth rescue action, skipping others started
        // earlier; if none matches, service ends null and the next line throws.
        do {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (service != null && !"com.galdavik.txflexapp.mainservice.action.bluetoothRescue".equals(service.getAction()));
        assertEquals(MainService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void languageFromTheOnBoardComputerShowsInTheLanguageRow() throws Exception {
        // A new process: the settings wrapper binds to this test's application, not an earlier one.
        SharedPreferencesWrapper.instance = null;
        DeviceHost.start();
        // The Settings_V3 message carries the language as the code de; the row must show its name,
        // Deutsch.
        assertTrue(ObcCommDataParser.getInstance().parseData(("<TxFlex><Settings_V3><Timestamp>2000000000</Timestamp>"
                + "<Language>de</Language></Settings_V3></TxFlex>").getBytes(StandardCharsets.UTF_8), 1));

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView languageValue = settings.listView.getAdapter().getView(0, null, settings.listView).findViewById(R.id.text2);
        assertEquals("Deutsch", languageValue.getText().toString());
    }
}
