/*
 * Dagger factory that creates a new QuestionPathIncompleteAlarmController on each get(), passing
 * in the QuestionPathFeedbackRepository taken from its provider at that call. create builds the
 * factory from the provider. newInstance builds the controller from a repository already in hand,
 * and get() delegates to it.
 */
package app.questionpath;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class QuestionPathIncompleteAlarmControllerFactory implements Factory<QuestionPathIncompleteAlarmController> {
    public final Provider<QuestionPathFeedbackRepository> feedbackRepositoryProvider;

    public QuestionPathIncompleteAlarmControllerFactory(Provider<QuestionPathFeedbackRepository> feedbackRepositoryProvider) {
        this.feedbackRepositoryProvider = feedbackRepositoryProvider;
    }

    public static QuestionPathIncompleteAlarmControllerFactory create(Provider<QuestionPathFeedbackRepository> feedbackRepositoryProvider) {
        return new QuestionPathIncompleteAlarmControllerFactory(feedbackRepositoryProvider);
    }

    public static QuestionPathIncompleteAlarmController newInstance(QuestionPathFeedbackRepository feedbackRepository) {
        return new QuestionPathIncompleteAlarmController(feedbackRepository);
    }

    @Override
    public QuestionPathIncompleteAlarmController get() {
        return newInstance(feedbackRepositoryProvider.get());
    }
}
