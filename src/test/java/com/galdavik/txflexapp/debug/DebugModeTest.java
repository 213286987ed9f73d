package com.galdavik.txflexapp.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.widget.GridView;

import app.homescreen.HomeScreenAdapter;
import app.request.Request;
import app.request.RequestStorage;
import app.request.RestCommunicationControl;
import io.reactivex.schedulers.Schedulers;
import database.AppDatabaseHelper;
import debug.DebugActivity;

import com.galdavik.txflexapp.DeviceHost;
import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.activities.Popup;
import com.galdavik.txflexapp.home.views.activities.HomeActivity;
import com.galdavik.txflexapp.login.views.activities.LoginActivity;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Debug mode: the developer button of the login screen (shown by a long press on the login
 * header) switches it on; after a popup has come and gone the home screen still shows the debug and
 * trip tiles, the debug screen's Battery button opens the battery optimisation settings and its
 * reset button empties the stored request queue.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugModeTest {

    @Test
    public void developerButtonEntersDebugModeAndHomeShowsTheDebugTiles() throws Exception {
        SharedPreferencesWrapper.instance = null;
        DeviceHost.start();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        DeviceHost.await(() -> true, 0);
        login.findViewById(R.id.detail_back_button).performClick();

        // A popup shows and closes on the way.
        Robolectric.buildActivity(Popup.class, new Intent(login, Popup.class).putExtra("POPUP_TITLE", "Info")
                .putExtra("POPUP_TEXT", "Text").putExtra("POPUP_TYPE", Popup.PopupType.POPUP_TYPE_EMPTY.getCode()))
                .setup().pause().stop().destroy();

        AppDatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        HomeActivity home = DeviceHost.open(HomeActivity.class, null);
        GridView grid = home.findViewById(R.id.grid);
        HomeScreenAdapter tiles = (HomeScreenAdapter) grid.getAdapter();
        assertTrue(tiles.tags.toString(), tiles.tags.contains("homescreen_triptracking"));
        int debugTile = tiles.tags.indexOf("homescreen_debug");
        grid.performItemClick(tiles.getView(debugTile, null, grid), debugTile, debugTile);
        Activity debug = DeviceHost.openNext(home);
        assertTrue(String.valueOf(debug), debug instanceof DebugActivity);

        debug.findViewById(R.id.button_request_battery_optimization).performClick();
        Intent battery = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(battery);
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, battery.getAction());

        // The reset button empties the stored request queue.
        RequestStorage requests = RestCommunicationControl.getInstance().database;
        requests.insertRequest(new Request.Builder().withBaseUrl("https://cc.example.com")
                .withEndpoint("status").build()).subscribeOn(Schedulers.io()).blockingGet();
        assertEquals(1, (int) requests.countInQueue(0).subscribeOn(Schedulers.io()).blockingGet());
        debug.findViewById(R.id.button_reset).performClick();
        assertNotNull(DeviceHost.await(() -> requests.countInQueue(0).subscribeOn(Schedulers.io()).blockingGet() == 0, 5000));
    }
}
