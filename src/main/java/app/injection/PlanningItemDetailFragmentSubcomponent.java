/*
 * Declares the injector that fills a PlanningItemDetailFragment's dependencies, created per
 * fragment through its Factory-based Builder.
 */
package app.injection;

import app.planning.ui.PlanningItemDetailFragment;
import dagger.android.AndroidInjector;

/**
 * Injector for PlanningItemDetailFragment.
 */
public interface PlanningItemDetailFragmentSubcomponent extends AndroidInjector<PlanningItemDetailFragment> {

    interface Builder extends AndroidInjector.Factory<PlanningItemDetailFragment> {
    }

}
