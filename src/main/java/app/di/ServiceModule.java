/*
 * Maps each service contract to its concrete class and takes every dependency as a parameter. The
 * receiver and the picture controller take dagger.Lazy handles, so each holds a handle it can
 * resolve later rather than an instance built when it is wired.
 */
package app.di;

import app.comm.ServerMessageSender;
import app.connection.CloudRequestFactory;
import app.valvono.DocumentSender;
import app.belleto.DocumentCreator;
import app.belleto.DocumentFactory;
import app.picture.DocumentPictureController;
import app.picture.PictureController;
import app.planning.PlanningRepository;
import app.request.RestControl;
import planning.scan.contract.PlanningDocumentControllerContract;

import com.google.gson.Gson;
import com.galdavik.txflexapp.valvono.serviceaccess.cloudconnectorservice.receivers.DocumentReceiver;
import com.galdavik.txflexapp.login.models.ILoginInteractor;

public class ServiceModule {
    /**
     * The sender needs a DocumentCreator, which createDocumentCreator builds from the login
     * interactor.
     */
    public ServerMessageSender createServerMessageSender(RestControl restControl, CloudRequestFactory cloudRequestFactory, DocumentCreator documentCreator) {
        return new DocumentSender(restControl, cloudRequestFactory, documentCreator);
    }

    public DocumentCreator createDocumentCreator(ILoginInteractor interactor) {
        return new DocumentFactory(interactor);
    }

    /**
     * DocumentReceiverFactory.provideReceiver calls this.
     */
    public PlanningDocumentControllerContract createReceiver(Gson gson, dagger.Lazy<PictureController> processor) {
        return new DocumentReceiver(gson, processor);
    }

    public PictureController createPictureController(PlanningRepository settings, dagger.Lazy<ServerMessageSender> service) {
        return new DocumentPictureController(settings, service);
    }
}
