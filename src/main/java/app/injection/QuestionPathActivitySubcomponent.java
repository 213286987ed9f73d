/*
 * AndroidInjector for QuestionPathActivity; its nested Builder is the matching
 * AndroidInjector.Factory.
 */
package app.injection;

import com.galdavik.txflexapp.questionpath.activities.QuestionPathActivity;
import dagger.android.AndroidInjector;

public interface QuestionPathActivitySubcomponent extends AndroidInjector<QuestionPathActivity> {
    interface Builder extends AndroidInjector.Factory<QuestionPathActivity> {}

}
