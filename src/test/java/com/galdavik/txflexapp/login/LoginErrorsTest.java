/*
 * Each test gets a fresh server from StandIns.server and a login screen opened by the @Before
 * method, which waits until the form is in contentFrame; @After closes that server. The helpers
 * type() to submit the form against that server, shown() to read which fragment is displayed,
 * text() to read a label and next() to wait for the next activity. NAME_ASCENDING runs the tests
 * in order of their letter prefixes, and the two c_ tests run in the order of the rest of their
 * names.
 */
package com.galdavik.txflexapp.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.homescreen.HomeScreenAdapter;
import app.uievent.ViewDescriptor;

import com.galdavik.txflexapp.DeviceHost;
import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.StandIns;
import com.galdavik.txflexapp.core.nocommunication.views.activities.NoCommunicationActivity;
import com.galdavik.txflexapp.home.views.activities.HomeActivity;
import com.galdavik.txflexapp.login.views.activities.LoginActivity;
import com.galdavik.txflexapp.login.views.fragments.LoginFragment;
import com.galdavik.txflexapp.login.views.fragments.LoginPasswordChangeFragment;
import com.galdavik.txflexapp.login.views.fragments.LogoutRetrySendMessagesFragment;
import com.galdavik.txflexapp.parsers.JsonParserFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;


/**
 * The login form's error branches against the server stand-in (named in the form's URL field):
 * each failure shows its own text or screen, a due password change shows each rule's own text,
 * and a logout that cannot reach the server offers to retry. The tests share one process: the one
 * that logs in comes last.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LoginErrorsTest {
    private StandIns server;
    private LoginActivity login;

    @Before
    public void serverAndLoginScreen() throws Exception {
        DeviceHost.start();
        server = StandIns.server("0");
        login = DeviceHost.open(LoginActivity.class, null);
        // No test starts typing until the login form is the fragment in contentFrame, or 5000 ms
        // have passed.
        assertNotNull(DeviceHost.await(() -> shown() instanceof LoginFragment, 5000));
    }

    @After
    public void stopServer() throws Exception {
        server.close();
    }

    private void type(String user, String password, String vehicle) {
        // Passes the server's address as the form's URL, so every submitted login goes to this
        // test's server.
        DeviceHost.typeLogin(login, user, password, vehicle, server.address);
    }

    private Fragment shown() {
        // The fragment in contentFrame tells which step the login flow is at: the form, a password
        // change or a logout retry.
        return login.getSupportFragmentManager().findFragmentById(R.id.contentFrame);
    }

    private String text(int id) {
        return ((TextView) login.findViewById(id)).getText().toString();
    }

    private Activity next(Activity from) throws Exception {
        // Waits up to 20000 ms for the activity that `from` starts; login round trips go through
        // the server.
        return DeviceHost.awaitNext(from, 20000);
    }

    @Test
    public void a_wrongPasswordAndUnknownVehicleShowTheirOwnTexts() throws Exception {
        assertEquals(login.getString(R.string.login_url_label), text(R.id.detail_phone_label));
        // Remember-me toggles from its own row only, not from a tap elsewhere in the form.
        LoginFragment form = (LoginFragment) shown();
        boolean remembered = form.getRememberMeOption();
        ((View) login.findViewById(R.id.detail_email_label).getParent()).performClick();
        assertEquals(remembered, form.getRememberMeOption());
        login.findViewById(R.id.imageView_rememberme_checkbox_detail).performClick();
        assertEquals(!remembered, form.getRememberMeOption());
        DeviceHost.await(() -> false, 1500); // the form ignores a second tap within a second

        type("anna", "wrong", "TRUCK1");
        assertEquals(login.getString(R.string.login_error_invalid_credentials), DeviceHost.await(ShadowToast::getTextOfLatestToast, 20000));

        // Clears the first toast so the next await cannot return the invalid-credentials text
        // again.
        ShadowToast.reset();
        // Waits 1.5 s before the second submission, as before the first.
        DeviceHost.await(() -> false, 1500);
        type("anna", "truck123", "NOTRUCK");
        String vehicleError = DeviceHost.await(ShadowToast::getTextOfLatestToast, 20000);
        // Only the ending is checked, so the toast may carry other text ahead of the vehicle-code
        // message.
        assertTrue(vehicleError, vehicleError.endsWith(login.getString(R.string.login_error_vehicle_code)));
        assertTrue(shown() instanceof LoginFragment);
    }

    @Test
    public void b_unreachableServerOpensTheNoCommunicationScreenThatClosesWhenTheNetworkReturns() throws Exception {
        // With the server closed before typing, the login request cannot connect.
        server.close();
        DeviceHost.await(() -> false, 500);
        type("anna", "truck123", "TRUCK1");
        Activity opened = next(login);
        assertTrue(String.valueOf(opened), opened instanceof NoCommunicationActivity);
        assertEquals(opened.getString(R.string.go_away), ((TextView) opened.findViewById(R.id.nocommunication_title)).getText().toString());
        // The no-communication screen stays open until a network is reported.
        assertFalse(opened.isFinishing());
        // The device reports a network available to the callbacks registered with its ConnectivityManager.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(opened.getSystemService(ConnectivityManager.class)).getNetworkCallbacks()) {
            callback.onAvailable(ShadowNetwork.newInstance(1));
        }
        // The screen must finish by itself within 5000 ms of the network callbacks firing.
        assertNotNull(DeviceHost.await(opened::isFinishing, 5000));
    }

    @Test
    public void c_errorLogoutFromTheServerReachesEachSubscriberOnce() throws Exception {
        List<ViewDescriptor> received = new ArrayList<>();
        Object subscriber = new Object() {
            @Subscribe
            public void onLogout(ViewDescriptor logout) {
                received.add(logout);
            }
        };
        // The anonymous object is registered on the default bus, so it receives every
        // ViewDescriptor posted while the parse runs.
        EventBus.getDefault().register(subscriber);
        try {
            new JsonParserFactory().parseJson("{\"Type\":\"LoginAtHomeResult\",\"Errors\":[{\"code\":\"LoginFailed\",\"description\":\"Wrong password\"}]}");
            // One error in the JSON must produce exactly one logout event, carrying the error's
            // code as the session body.
            assertEquals(1, received.size());
            assertEquals("LoginFailed", received.get(0).getSession().getBody());
        } finally {
            EventBus.getDefault().unregister(subscriber);
            // The default bus is shared by every test in the process, so any sticky ViewDescriptor
            // is dropped to keep it from reaching later subscribers.
            EventBus.getDefault().removeStickyEvent(ViewDescriptor.class);
        }
    }

    @Test
    public void c_passwordChangeShowsEachRuleWithItsOwnText() throws Exception {
        // carl's password change is due; the stand-in's rules: 8-20 characters, capital, lower, digit.
        type("carl", "change1", "TRUCK1");
        assertNotNull(DeviceHost.await(() -> shown() instanceof LoginPasswordChangeFragment, 20000));
        // Each length rule is shown as its label, a space and the limit from the server, for
        // example the label followed by " 8".
        assertEquals(login.getString(R.string.login_password_rule_min_length) + " 8", text(R.id.form_text_amount));
        assertEquals(login.getString(R.string.login_password_rule_max_length) + " 20", text(R.id.form_text_info));
        assertEquals(login.getString(R.string.login_password_rule_uppercase), text(R.id.form_text_detail2));
        assertEquals(login.getString(R.string.login_password_rule_lowercase), text(R.id.form_text_detail));
        assertEquals(login.getString(R.string.login_password_rule_digit), text(R.id.form_text_date));
        // The form_text_name view is not visible on the password-change screen.
        assertFalse(login.findViewById(R.id.form_text_name).getVisibility() == View.VISIBLE);
    }

    @Test
    public void d_logoutWithoutTheServerOffersToRetry() throws Exception {
        type("anna", "truck123", "TRUCK1");
        HomeActivity home = (HomeActivity) next(login);
        // Closing the server only after home has opened lets the login succeed and leaves the
        // logout unable to reach the server.
        server.close();
        GridView tiles = home.findViewById(R.id.grid);
        // The exit tile is found by its tag in the adapter's tags list rather than by a fixed grid
        // position.
        int quit = ((HomeScreenAdapter) tiles.getAdapter()).tags.indexOf("homescreen_exit");
        tiles.performItemClick(null, quit, quit);
        // Logout opens a new login activity; reassigning the field makes shown() and text() read
        // from it.
        login = (LoginActivity) next(home);
        assertNotNull(DeviceHost.await(() -> shown() instanceof LogoutRetrySendMessagesFragment, 20000));
        assertEquals(login.getString(R.string.logout_retry_warning), text(R.id.warningLabel));
    }
}
