/*
 * Declares the injector that fills a QuestionPathOverviewFragment's dependencies, created per
 * fragment through its Factory-based Builder.
 */
package app.injection;

import app.ui.entry.QuestionPathOverviewFragment;
import dagger.android.AndroidInjector;

/**
 * Injector for QuestionPathOverviewFragment.
 */
public interface QuestionPathOverviewFragmentSubcomponent extends AndroidInjector<QuestionPathOverviewFragment> {

    interface Builder extends AndroidInjector.Factory<QuestionPathOverviewFragment> {
    }

}
