/*
 * Dagger factory that builds a new QuestionPathFeedbackRepositoryImpl on each get(). It wraps the
 * DriverController provider with DoubleCheck.lazy, so each repository gets its own Lazy. That Lazy
 * calls the provider at most once, on its first get(), and reuses the instance after that; the
 * provider is not called while the repository is being built.
 */
package app.questionpath;

import app.control.DriverController;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class QuestionPathFeedbackRepositoryImplFactory implements Factory<QuestionPathFeedbackRepositoryImpl> {
    public final Provider<DriverController> driverControllerProvider;

    public QuestionPathFeedbackRepositoryImplFactory(Provider<DriverController> driverControllerProvider) {
        this.driverControllerProvider = driverControllerProvider;
    }

    public static QuestionPathFeedbackRepositoryImplFactory create(Provider<DriverController> driverControllerProvider) {
        return new QuestionPathFeedbackRepositoryImplFactory(driverControllerProvider);
    }

    public static QuestionPathFeedbackRepositoryImpl newInstance(Lazy<DriverController> driverControllerLazy) {
        return new QuestionPathFeedbackRepositoryImpl(driverControllerLazy);
    }

    @Override
    public QuestionPathFeedbackRepositoryImpl get() {
        return newInstance(
                DoubleCheck.lazy(driverControllerProvider)
        );
    }
}
