/*
 * Dagger factory that creates a new QuestionPathDriverLogoutControllerImpl on each get(). It
 * resolves both the FeedbackSender and the QuestionPathFeedbackRepository from their providers at
 * that call. The static create builds the factory from providers, while newInstance builds the
 * controller from dependencies already in hand, and get() delegates to it.
 */
package app.questionpath;

import config.flags.FeedbackSender;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class QuestionPathDriverLogoutControllerImplFactory implements Factory<QuestionPathDriverLogoutControllerImpl> {
    public final Provider<FeedbackSender> feedbackSenderProvider;
    public final Provider<QuestionPathFeedbackRepository> feedbackRepositoryProvider;

    public QuestionPathDriverLogoutControllerImplFactory(
            Provider<FeedbackSender> feedbackSenderProvider,
            Provider<QuestionPathFeedbackRepository> feedbackRepositoryProvider
    ) {
        this.feedbackSenderProvider = feedbackSenderProvider;
        this.feedbackRepositoryProvider = feedbackRepositoryProvider;
    }

    public static QuestionPathDriverLogoutControllerImplFactory create(
            Provider<FeedbackSender> feedbackSenderProvider,
            Provider<QuestionPathFeedbackRepository> feedbackRepositoryProvider
    ) {
        return new QuestionPathDriverLogoutControllerImplFactory(feedbackSenderProvider, feedbackRepositoryProvider);
    }

    public static QuestionPathDriverLogoutControllerImpl newInstance(
            FeedbackSender feedbackSender,
            QuestionPathFeedbackRepository feedbackRepository
    ) {
        return new QuestionPathDriverLogoutControllerImpl(feedbackSender, feedbackRepository);
    }

    @Override
    public QuestionPathDriverLogoutControllerImpl get() {
        // Providers are asked in constructor-argument order, sender first and then repository.
        // Every get() asks both again, so whether instances are shared depends on how each
        // provider is bound.
        return newInstance(
                feedbackSenderProvider.get(),
                feedbackRepositoryProvider.get()
        );
    }
}
