/*
 * Static setters that each write one supplied dependency into a public field of a
 * FragmentBaseActivity, with no null check. Field names differ from parameter types; for example,
 * the WhatHappensScheduler goes into vehicleHelper and the Lifecycle into settingsListenerHolder.
 * Each setter must run before the activity first reads that field; for example, presenter must be
 * set before onStart calls attachView.
 */
package com.galdavik.txflexapp.core.views.activities;

import app.control.WhatHappensScheduler;
import config.flags.FeedbackStore;
import config.flags.Lifecycle;

import androidx.fragment.app.Fragment;

import dagger.android.DispatchingAndroidInjector;

import questionpath.QuestionPathView;

public final class BaseActivityMembersInjector {

    public static void injectNavigationHelper(FragmentBaseActivity baseActivity,
                                              FeedbackStore i_navigationHelper) {
        baseActivity.navigationHelper = i_navigationHelper;
    }

    public static void injectPresenter(FragmentBaseActivity baseActivity, QuestionPathView presenter) {
        baseActivity.presenter = presenter;
    }

    public static void injectSettingsListener(FragmentBaseActivity baseActivity,
                                              Lifecycle i_settingsListener) {
        baseActivity.settingsListenerHolder = i_settingsListener;
    }

    public static void injectFragmentInjector(FragmentBaseActivity baseActivity,
                                              DispatchingAndroidInjector<Fragment> i_fragmentInjector) {
        // The injector stored here is the one the activity's androidInjector() hands back.
        baseActivity.fragmentInjector = i_fragmentInjector;
    }

    public static void injectVehicleHelper(FragmentBaseActivity baseActivity,
                                           WhatHappensScheduler i_whatHappensShedular) {
        baseActivity.vehicleHelper = i_whatHappensShedular;
    }
}
