/*
 * Binds four interfaces to concrete implementations by constructing each implementation from the
 * dependencies passed in. Every method returns a new object on each call. Dependencies that arrive
 * as Lazy are handed on unresolved.
 */
package app.di.providers;

import app.comm.InstructionSetSender;
import app.connection.CloudRequestFactory;
import app.planning.PlanningRepository;
import app.request.RestControl;
import app.report.parse.ParseCallback;

import config.flags.FeedbackStore;

import com.google.gson.Gson;
import com.galdavik.txflexapp.instructionset.receivers.InstructionsetReceiver;
import com.galdavik.txflexapp.login.models.ILoginInteractor;
import com.galdavik.txflexapp.login.models.ILogoutInteractor;
import com.galdavik.txflexapp.planning.models.serviceaccess.cloudconnectorservice.communicationsenders.PlanningCommunicationPort;

import instructionset.InstructionSetFileController;
import instructionset.InstructionSetUpdatedNotifier;
import instructionset.InstructionSetValidator;

import app.instructionset.InstructionSetApi;

import listeners.PopupListener;

import dagger.Lazy;

import login.InstructionSetSenderImpl;

public class ServiceProviderModule {
        /**
         * The validator receives the Lazy handle itself, not a resolved planning port.
         */
        public InstructionSetFileController provideInstructionSetFileController(Lazy<PlanningCommunicationPort> senderLazy) {
            return new InstructionSetValidator(senderLazy);
        }

        /**
         * The repository and feedback store are passed through as Lazy handles, so building the
         * notifier does not resolve them here.
         */
        public ParseCallback provideParseCallback(Lazy<PlanningRepository> dataRepositoryLazy, Lazy<FeedbackStore> settingsLazy) {
            return new InstructionSetUpdatedNotifier(dataRepositoryLazy, settingsLazy);
        }

        public InstructionSetSender provideInstructionSetSender(RestControl restControl, ILoginInteractor iLoginInteractor, CloudRequestFactory cloudRequestFactory) {
            return new InstructionSetSenderImpl(restControl, iLoginInteractor, cloudRequestFactory);
        }

        /**
         * Gson, the file controller and the logout interactor arrive resolved, while the
         * instruction-set API and planning port stay Lazy. This matches what
         * InstructionSetReceiverFactory.get supplies.
         */
        public PopupListener provideInstructionSetReceiver(Gson gson, InstructionSetFileController instructionSetFileController, Lazy<InstructionSetApi> lazy, ILogoutInteractor iLogoutInteractor, Lazy<PlanningCommunicationPort> lazy2) {
            return new InstructionsetReceiver(gson, instructionSetFileController, lazy, iLogoutInteractor, lazy2);
        }
}
