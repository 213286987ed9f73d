/*
 * Builds LoginActivity through its full lifecycle on a fresh install, after
 * ManifestProviders.start. It checks that the login fragment fills the content frame, that the
 * button shows the login_button text, and that the presenter and two other injected fields are
 * set.
 */
package com.galdavik.txflexapp.login.views.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galdavik.txflexapp.ManifestProviders;
import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.login.views.fragments.LoginFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The first screen: on a fresh install LoginActivity shows the login form in its content frame,
 * with the texts from the resources, and its presenter is injected through the component.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void freshInstallOpensTheLoginForm() throws Exception {
        ManifestProviders.start();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Draining the main looper lets the pending fragment transaction commit before the frame
        // is read.
        shadowOf(Looper.getMainLooper()).idle();

        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        assertTrue(String.valueOf(shown), shown instanceof LoginFragment);
        assertEquals(activity.getString(R.string.login_button), ((TextView) activity.findViewById(R.id.buttonLogin)).getText().toString());
        // These three fields being non-null shows the component injected them during setup.
        assertNotNull(activity.presenter);
        assertNotNull(activity.loggingCommunicationSender);
        assertNotNull(activity.geofencePlanningControllerSA);
    }
}
