/*
 * Concrete BaseAppModule whose Gson hook adds a CreateDocumentTypeAdapter for CreateDocument, so
 * the Gson from createGson handles that type on top of the base exclusion strategy and
 * MessageWrapper serializer.
 */
package app.injection;

import android.app.Application;

import com.google.gson.GsonBuilder;
import com.galdavik.txflexapp.valvono.serviceaccess.cloudconnectorservice.adapters.CreateDocumentTypeAdapter;
import com.galdavik.txflexapp.valvono.serviceaccess.cloudconnectorservice.datacontracts.CreateDocument;
import config.AppConfig;

public final class DocumentGsonModule extends BaseAppModule {

    public DocumentGsonModule(Application application, AppConfig config) {
        super(application, config);
    }

    @Override
    public void configureGson(GsonBuilder builder) {
        builder.registerTypeAdapter(CreateDocument.class, new CreateDocumentTypeAdapter());
    }

}
