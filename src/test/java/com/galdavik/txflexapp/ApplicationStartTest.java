/*
 * A single Robolectric smoke test. The runner creates the application named in the manifest, and
 * the test checks through static accessors that startup left the expected objects in place.
 */
package com.galdavik.txflexapp;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.context.FlexApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The program's start: the application named in the manifest is created, builds its component and
 * its trips store, and is injected through the component (dagger-android's injector is set).
 */
@RunWith(RobolectricTestRunner.class)
public class ApplicationStartTest {

    @Test
    public void applicationFromTheManifestStartsWithItsComponentAndStore() {
        Application application = RuntimeEnvironment.getApplication();

        assertTrue(application instanceof FlexStandaloneApp);
        // assertSame rather than assertEquals: the static instance must be the very object
        // Robolectric created.
        assertSame(application, FlexApplication.getInstance());
        assertNotNull(FlexApplication.getInstance().getAppComponent());
        // injector is read as a field without an import, because FlexStandaloneApp sits in this
        // test's package.
        assertNotNull(((FlexStandaloneApp) application).injector);
        assertNotNull(FlexStandaloneApp.getTripsDatabase());
    }
}
