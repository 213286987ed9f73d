/*
 * Provider methods for the communication graph: a Room database, its request DAO, a
 * RequestController repository over that DAO, and a RestCommunicationControl over the repository.
 * It also supplies a PushCommunicationControl as the connection control, a CloudRequestFactory, an
 * always-enabled Toggle and an EmptyRestService. Each factory class in this package calls one of
 * these methods, so every call builds a new object.
 */
package app.connection;

import android.app.Application;

import com.google.gson.Gson;
import com.galdavik.txflexapp.core.communication.communicationtypes.RestService;
import com.galdavik.txflexapp.core.communication.rest.db.RestDatabase;
import com.galdavik.txflexapp.core.communication.rest.pojo.RequestQueueException;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.login.models.ILoginInteractor;

import app.control.Toggle;
import app.push.PushCommunicationControl;
import app.request.EmptyRestService;
import app.request.RequestController;
import app.request.RequestQueue;
import app.request.RequestStorage;
import app.request.RestCommunicationControl;
import app.request.RestControl;
import app.request.RequestDao;
import app.request.RequestsMigration;
import app.cache.Storage;
import tracking.CloudMessenger;

public class CommModule {
    public ConnectionControl provideConnectionControl(Storage config, Gson gson, ILoginInteractor session, PushFeatureSource notifier) {
        return new PushCommunicationControl(config, gson, session, notifier);
    }

    public RequestStorage provideRequestRepository(RequestDao requestDao) {
        return new RequestController(requestDao);
    }

    public RestControl provideCommControl(
            Application application,
            RequestStorage repository,
            PushFeatureSource notifier,
            Gson gson,
            okhttp3.OkHttpClient httpClient
    ) {
        // The first queue is passed to the constructor and the second is added afterwards. The two
        // are built identically except for the last constructor argument, 0 versus 1.
        RestCommunicationControl provider = new RestCommunicationControl(application, repository,
                new RequestQueue(repository, notifier, gson, httpClient, true, 0));
        try {
            // If addQueue rejects the queue with RequestQueueException, the error is only logged
            // and the control is still returned.
            provider.addQueue(new RequestQueue(repository, notifier, gson, httpClient, true, 1));
        } catch (RequestQueueException e) {
            Log.e("RestCommunicationControl", "Queue already exists!", e);
        }

        return provider;
    }

    public CloudRequestFactory provideSessionManager(dagger.Lazy<ILoginInteractor> session, dagger.Lazy<CloudMessenger> auth){
        return new CloudRequestFactory(session, auth);
    }

    /**
     * The returned Toggle reports enabled on every call.
     */
    public Toggle provideChecker(){
        return new AlwaysEnabledPolicy();
    }

    public RequestDao provideRestDao(RestDatabase db){
        return db.getRequestDao();
    }

    public RestDatabase provideRestDatabase(Application application){
        // Builds a new Room database under a fixed file name. RequestsMigration is registered so
        // that Room can open a database written with an older schema version that this migration
        // covers.
        return androidx.room.Room.databaseBuilder(application, RestDatabase.class, "rest_database_galdavik")
                .addMigrations(new RequestsMigration())
                .build();
    }
    public RestService provideRestService(){
        return new EmptyRestService();
    }
}
