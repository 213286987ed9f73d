/*
 * Dagger Factory for RegistrationController. Each get builds a new controller and wraps every
 * Provider with DoubleCheck.lazy, so each dependency is fetched on first use and then reused
 * within that controller. newInstance passes the server, planning, request-sender and
 * feedback-repository dependencies in the order the constructor expects.
 */
package app.control;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import javax.inject.Provider;
import app.comm.ConfigSender;
import app.comm.RequestSender;
import app.planning.PlanningRepository;
import app.questionpath.QuestionPathFeedbackRepository;

public final class RegistrationControllerFactory implements Factory<RegistrationController> {
    public final Provider<ConfigSender> serverProvider;
    public final Provider<PlanningRepository> planningProvider;
    public final Provider<RequestSender> sessionProvider;
    public final Provider<QuestionPathFeedbackRepository> repositoryProvider;

    public RegistrationControllerFactory(Provider<ConfigSender> server, Provider<PlanningRepository> planning, Provider<RequestSender> sessionProvider, Provider<QuestionPathFeedbackRepository> repositoryProvider) {
        this.serverProvider = server;
        this.planningProvider = planning;
        this.sessionProvider = sessionProvider;
        this.repositoryProvider = repositoryProvider;
    }

    public static RegistrationControllerFactory create(Provider<ConfigSender> server, Provider<PlanningRepository> planning, Provider<RequestSender> sessionProvider, Provider<QuestionPathFeedbackRepository> repositoryProvider) {
        return new RegistrationControllerFactory(server, planning, sessionProvider, repositoryProvider);
    }

    public static RegistrationController newInstance(Lazy<ConfigSender> server, Lazy<PlanningRepository> planning, Lazy<RequestSender> sessionProvider, Lazy<QuestionPathFeedbackRepository> repositoryProvider) {
        return new RegistrationController(server, planning, sessionProvider, repositoryProvider);
    }

    @Override
    public RegistrationController get() {
        // The wrapping happens on each get, so controllers never share one Lazy instance. The
        // controller's constructor resolves the feedback-repository Lazy at once, because it loads
        // the current registration.
        return newInstance(DoubleCheck.lazy(this.serverProvider), DoubleCheck.lazy(this.planningProvider), DoubleCheck.lazy(this.sessionProvider), DoubleCheck.lazy(this.repositoryProvider));
    }
}
