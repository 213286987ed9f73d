/*
 * Creates the MainServiceLoginEventHandler by passing nine injected collaborators straight to its
 * constructor. MainServiceLoginEventHandlerFactory calls this method with values it has just
 * pulled from its providers, then checks the returned handler for null. The class has no fields,
 * so one instance can serve any number of calls.
 */
package app.injection;

import app.comm.SyncSender;
import app.connection.ConnectionControl;
import app.mail.MailService;
import app.mainservice.MainServiceLoginEventHandler;
import app.planning.PlanningRepository;
import app.planning.Refreshable;
import app.request.RestControl;
import com.galdavik.txflexapp.login.models.ILoginInteractor;
import com.galdavik.txflexapp.login.models.ILogoutInteractor;
import com.galdavik.txflexapp.planning.models.serviceaccess.cloudconnectorservice.communicationsenders.PlanningCommunicationPort;

/**
 * Module that builds the MainServiceLoginEventHandler directly from its nine collaborators; it
 * holds no state of its own.
 */
public class MainServiceLoginEventHandlerModule {
    /**
     * No argument is checked or transformed here; a null collaborator reaches the handler's
     * constructor unchanged, and that constructor decides what happens with it.
     */
    public MainServiceLoginEventHandler provideMainServiceLoginEventHandler(RestControl restControl,
                                                                  ConnectionControl connectionControl,
                                                                  ILoginInteractor loginInteractor,
                                                                  ILogoutInteractor logoutInteractor,
                                                                  PlanningCommunicationPort planningCommunicationPort,
                                                                  SyncSender syncSender,
                                                                  Refreshable refreshable,
                                                                  PlanningRepository planningRepository,
                                                                  MailService mailService
    ){
        // Each call returns a new handler, so any sharing has to come from scoping at the binding.
        // The argument order must match the constructor, because several of the nine parameters
        // could be reordered without a compile error.
        return new MainServiceLoginEventHandler(restControl, connectionControl, loginInteractor, logoutInteractor, planningCommunicationPort, syncSender, refreshable, planningRepository, mailService );
    }
}
