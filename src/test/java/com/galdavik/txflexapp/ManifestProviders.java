/*
 * Creates each content provider that the application's manifest declares, using the package info
 * that Robolectric builds from that manifest; start() must run before any code that relies on work
 * those providers do when they are created.
 */
package com.galdavik.txflexapp;

import android.app.Application;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * A device creates the manifest's content providers when the process starts (WorkManager and
 * ProcessLifecycleOwner start through androidx.startup's provider); Robolectric does not, so the
 * start program and the screen tests create them.
 */
public final class ManifestProviders {

    @SuppressWarnings("unchecked")
    public static void start() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        ProviderInfo[] providers = application.getPackageManager()
                .getPackageInfo(application.getPackageName(), PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers;
        for (ProviderInfo provider : providers) {
            // The class is loaded by its manifest name, and create(provider) hands over the
            // manifest entry, including its authority and the meta-data requested with
            // GET_META_DATA.
            Robolectric.buildContentProvider((Class<? extends ContentProvider>) Class.forName(provider.name)).create(provider);
        }
    }
}
