/*
 * Dagger Android injector for LoginLogoutQuestionPathActivity, built through its nested factory.
 */
package app.injection;

import com.galdavik.txflexapp.questionpath.activities.LoginLogoutQuestionPathActivity;
import dagger.android.AndroidInjector;

public interface LoginLogoutQuestionPathSubcomponent extends AndroidInjector<LoginLogoutQuestionPathActivity> {

    /**
     * Inherits create(instance) unchanged from AndroidInjector.Factory.
     */
    interface Builder extends AndroidInjector.Factory<LoginLogoutQuestionPathActivity> {

    }
}
