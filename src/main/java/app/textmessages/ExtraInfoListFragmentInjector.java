/*
 * Sets the fragment's PlanningSyncer, which onCreate needs before building the presenter.
 */
package app.textmessages;

import app.planning.PlanningSyncer;

public final class ExtraInfoListFragmentInjector {

    public static void injectManager(ExtraInfoListFragment instance, PlanningSyncer manager) {
        instance.extraInfoManager = manager;
    }

}
